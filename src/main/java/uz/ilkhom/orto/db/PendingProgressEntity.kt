/*
 * One queued progress row as PendingProgressQueries.selectAll returns it; schedule, pain level and
 * notes may be null.
 */
package uz.ilkhom.orto.db

public data class PendingProgressEntity(
  public val eventId: String,
  public val userProgramId: Long,
  public val scheduleId: Long?,
  public val painLevel: Long?,
  public val notes: String?,
  public val clientTime: String,
  public val createdAtEpochMillis: Long,
)
