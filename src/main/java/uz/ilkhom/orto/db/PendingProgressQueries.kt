/*
 * Stores pending progress events in the PendingProgressEntity table and reads them back oldest
 * first. Reads go through a Query that maps each cursor row, either with a caller's lambda or into
 * PendingProgressEntity. Each write runs one SQL statement through the driver and then emits the
 * table name, so any live selectAll query listening on that table is told to re-run. insert,
 * deleteByEventId and deleteAll all follow this pattern and return the driver's QueryResult.
 */
package uz.ilkhom.orto.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class PendingProgressQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column order in the SELECT must match the cursor indexes 0 to 6 below, and ORDER BY
   * createdAtEpochMillis puts the oldest-created events first.
   */
  public fun <T : Any> selectAll(mapper: (
    eventId: String,
    userProgramId: Long,
    scheduleId: Long?,
    painLevel: Long?,
    notes: String?,
    clientTime: String,
    createdAtEpochMillis: Long,
  ) -> T): Query<T> = Query(1_653_973_894, arrayOf("PendingProgressEntity"), driver, "PendingProgress.sq",
      "selectAll",
      "SELECT PendingProgressEntity.eventId, PendingProgressEntity.userProgramId, PendingProgressEntity.scheduleId, PendingProgressEntity.painLevel, PendingProgressEntity.notes, PendingProgressEntity.clientTime, PendingProgressEntity.createdAtEpochMillis FROM PendingProgressEntity ORDER BY createdAtEpochMillis") {
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun selectAll(): Query<PendingProgressEntity> = selectAll { eventId, userProgramId,
      scheduleId, painLevel, notes, clientTime, createdAtEpochMillis ->
    PendingProgressEntity(
      eventId,
      userProgramId,
      scheduleId,
      painLevel,
      notes,
      clientTime,
      createdAtEpochMillis
    )
  }

  public fun deleteByEventId(eventId: String): QueryResult<Long> {
    val result = driver.execute(-1_864_829_100,
        """DELETE FROM PendingProgressEntity WHERE eventId = ?""", 1) {
          bindString(0, eventId)
        }
    // Emitting the table name wakes listeners of queries on PendingProgressEntity, such as
    // selectAll, after the delete.
    notifyQueries(-1_864_829_100) { emit ->
      emit("PendingProgressEntity")
    }
    return result
  }

  public fun deleteAll(): QueryResult<Long> {
    val result = driver.execute(-1_283_727_241, """DELETE FROM PendingProgressEntity""", 0)
    notifyQueries(-1_283_727_241) { emit ->
      emit("PendingProgressEntity")
    }
    return result
  }

  public fun insert(
    eventId: String,
    userProgramId: Long,
    scheduleId: Long?,
    painLevel: Long?,
    notes: String?,
    clientTime: String,
    createdAtEpochMillis: Long,
  ): QueryResult<Long> {
    // INSERT OR REPLACE overwrites a row that conflicts on a unique or primary key instead of
    // failing.
    val result = driver.execute(-987_319_848,
        """
        |INSERT OR REPLACE INTO PendingProgressEntity(eventId, userProgramId, scheduleId, painLevel, notes, clientTime, createdAtEpochMillis)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          // Bind indexes 0 to 6 follow the column list order, and a null scheduleId, painLevel or
          // notes is bound as SQL NULL.
          bindString(0, eventId)
          bindLong(1, userProgramId)
          bindLong(2, scheduleId)
          bindLong(3, painLevel)
          bindString(4, notes)
          bindString(5, clientTime)
          bindLong(6, createdAtEpochMillis)
        }
    notifyQueries(-987_319_848) { emit ->
      emit("PendingProgressEntity")
    }
    return result
  }
}
