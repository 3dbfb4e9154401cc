/*
 * Row of stored user programs, though UserProgramQueries reads back only its json text.
 */
package uz.ilkhom.orto.db

public data class UserProgramEntity(
  public val id: Long,
  public val status: String?,
  public val ordinal: Long,
  public val json: String,
)
