package uz.ilkhom.orto.di

import org.koin.core.scope.Scope
import uz.ilkhom.orto.data.remote.api.AuthApi
import uz.ilkhom.orto.data.remote.dto.AuthResponseDto

// Resolves AuthApi from the Koin scope and exchanges the refresh token for a new auth response.
private suspend fun refreshToken(scope: Scope, refreshToken: String): AuthResponseDto =
    scope.get<AuthApi>().refresh(refreshToken)
