/*
 * Immutable row model for one exercise. categoryId is the value that selectByCategory and
 * deleteByCategory filter on.
 */
package uz.ilkhom.orto.db

data class ExerciseEntity(
    val id: Long,
    val categoryId: Long,
    val name: String?,
    val description: String?,
    val fileDownloadPath: String?,
    val duration: Long?,
    val activeProgram: Long?,
    val status: String?,
    val priceAmount: Long?,
    val sortIndex: Long,
)
