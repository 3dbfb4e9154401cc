/*
 * Caches user programs as JSON text in UserProgramEntity and reads them back by all, by status or
 * by id. Every read returns only the json column, ordered by ordinal where several rows can match.
 * selectAll uses a plain Query, while the status and id reads use inner Query subclasses. These
 * subclasses register listeners on the UserProgramEntity table and bind their argument when they
 * execute. insert and deleteAll emit that table name, so listening queries re-run after each
 * write.
 */
package uz.ilkhom.orto.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class UserProgramQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Rows come back in ascending ordinal, so the ordinal passed to insert sets the list order.
   */
  public fun selectAll(): Query<String> = Query(487_194_577, arrayOf("UserProgramEntity"), driver,
      "UserProgram.sq", "selectAll",
      "SELECT json FROM UserProgramEntity ORDER BY ordinal") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * A null status selects rows whose status is NULL instead of matching nothing, as
   * SelectByStatusQuery builds its SQL.
   */
  public fun selectByStatus(status: String?): Query<String> = SelectByStatusQuery(status) { cursor ->
        cursor.getString(0)!!
      }

  public fun selectById(id: Long): Query<String> = SelectByIdQuery(id) { cursor ->
        cursor.getString(0)!!
      }

  public fun deleteAll(): QueryResult<Long> {
    val result = driver.execute(1_844_460_738, """DELETE FROM UserProgramEntity""", 0)
    notifyQueries(1_844_460_738) { emit ->
      emit("UserProgramEntity")
    }
    return result
  }

  public fun insert(
    id: Long?,
    status: String?,
    ordinal: Long,
    json: String,
  ): QueryResult<Long> {
    // INSERT OR REPLACE overwrites a row that conflicts on a unique or primary key instead of
    // failing.
    val result = driver.execute(-1_801_342_611,
        """
        |INSERT OR REPLACE INTO UserProgramEntity(id, status, ordinal, json)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindLong(0, id)
          bindString(1, status)
          bindLong(2, ordinal)
          bindString(3, json)
        }
    notifyQueries(-1_801_342_611) { emit ->
      emit("UserProgramEntity")
    }
    return result
  }

  /**
   * The SQL is chosen when the query executes: status "active" gives WHERE status = ?, and null
   * gives WHERE status IS ?. No statement identifier is passed, because the text differs between
   * these two forms.
   */
  private inner class SelectByStatusQuery<out T : Any>(
    public val status: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("UserProgramEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("UserProgramEntity", listener = listener)
    }

    // A null status needs "IS", because "= NULL" never matches in SQL
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT json FROM UserProgramEntity WHERE status ${ if (status == null) "IS" else "=" } ? ORDER BY ordinal""",
        mapper, 1) {
      // Both SQL forms take status as their single parameter, so it is bound even when null.
      bindString(0, status)
    }

    override fun toString(): String = "UserProgram.sq:selectByStatus"
  }

  private inner class SelectByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Because the listener is on the table name, any insert or deleteAll refreshes this query,
     * even when the changed row has a different id.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("UserProgramEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("UserProgramEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_076_795_998, """SELECT json FROM UserProgramEntity WHERE id = ?""",
        mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "UserProgram.sq:selectById"
  }
}
