/*
 * Models an exercise record decoded with kotlinx.serialization, where every field but id may be
 * missing and falls back to null; the three amounts are read through FlexibleLongSerializer.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ExerciseDto(
    val id: Long,
    val name: String? = null,
    val description: String? = null,
    val fileDownloadPath: String? = null,
    val duration: Int? = null,
    val categoryId: Long? = null,
    val categoryName: String? = null,
    val durationDays: Int? = null,
    val sessionPerDay: Int? = null,
    val activeProgram: Int? = null,
    val fileId: String? = null,
    val status: String? = null,
    @Serializable(with = FlexibleLongSerializer::class) val priceAmount: Long? = null,
    @Serializable(with = FlexibleLongSerializer::class) val discountAmount: Long? = null,
    @Serializable(with = FlexibleLongSerializer::class) val finalAmount: Long? = null,
    val discountDescription: String? = null,
    val steps: List<ExerciseStepDto>? = null,
) {
    /**
     * Comparison ignores case, so "locked" also counts; a null status yields false.
     */
    val isLocked: Boolean get() = status.equals("LOCKED", true)
}
