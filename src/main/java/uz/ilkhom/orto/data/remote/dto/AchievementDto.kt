package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * type is one of the ids of statsAchievementCatalog.
 */
@Serializable
data class AchievementDto(
    val type: String? = null,
    val unlocked: Boolean = false,
)
