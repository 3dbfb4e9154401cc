/*
 * The stored user row that UserMeQueries.selectMe maps; name and phone are optional.
 */
package uz.ilkhom.orto.db

public data class UserMeEntity(
  public val id: Long,
  public val fullName: String?,
  public val phoneNumber: String?,
)
