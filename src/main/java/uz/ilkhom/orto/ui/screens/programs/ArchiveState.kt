/*
 * Snapshot of the archive screen's UI, which starts loading with no items and no refresh in
 * progress.
 */
package uz.ilkhom.orto.ui.screens.programs

import uz.ilkhom.orto.data.remote.dto.UserProgramDto

data class ArchiveState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val items: List<UserProgramDto> = emptyList(),
)
