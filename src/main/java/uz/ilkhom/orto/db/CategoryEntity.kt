/*
 * Immutable row model for one category, built by the category queries.
 */
package uz.ilkhom.orto.db

data class CategoryEntity(
    val id: Long,
    val name: String?,
    val description: String?,
    val fileDownloadPath: String?,
    val sortIndex: Long,
)
