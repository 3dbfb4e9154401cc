/*
 * Reads, upserts and deletes rows of the ExerciseEntity table through the SqlDriver passed to the
 * constructor. Each select builds a private inner Query subclass that keeps its key and binds it
 * again on every execute. That subclass also listens on the table name. Every write runs its
 * statement and then emits the table name, which wakes all listeners on that table, whatever
 * category or id they filter on. The mapper overloads let callers shape each row, and the plain
 * overloads build ExerciseEntity.
 */
package uz.ilkhom.orto.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class ExerciseQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Cursor indices follow the column order of the SELECT. Indices 0, 1 and 9 use !!, so a null
     * id, categoryId or sortIndex throws, while the other seven columns pass null through.
     */
    public fun <T : Any> selectByCategory(categoryId: Long, mapper: (
            id: Long,
            categoryId: Long,
            name: String?,
            description: String?,
            fileDownloadPath: String?,
            duration: Long?,
            activeProgram: Long?,
            status: String?,
            priceAmount: Long?,
            sortIndex: Long,
        ) -> T): Query<T> = SelectByCategoryQuery(categoryId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getLong(9)!!
    )
  }

    /**
     * The lambda names its second value categoryId_ so that it does not shadow this method's
     * categoryId parameter.
     */
    public fun selectByCategory(categoryId: Long): Query<ExerciseEntity> = selectByCategory(categoryId) { id, categoryId_, name, description, fileDownloadPath, duration, activeProgram, status, priceAmount, sortIndex ->
    ExerciseEntity(
      id, categoryId_, name, description, fileDownloadPath, duration, activeProgram, status, priceAmount, sortIndex
    )
  }

    /**
     * The column order and null rules match selectByCategory, but this query matches a single id,
     * so it yields zero rows or one row.
     */
    public fun <T : Any> selectById(id: Long, mapper: (
            id: Long,
            categoryId: Long,
            name: String?,
            description: String?,
            fileDownloadPath: String?,
            duration: Long?,
            activeProgram: Long?,
            status: String?,
            priceAmount: Long?,
            sortIndex: Long,
        ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getLong(9)!!
    )
  }

    public fun selectById(id: Long): Query<ExerciseEntity> = selectById(id) { id_, categoryId, name, description, fileDownloadPath, duration, activeProgram, status, priceAmount, sortIndex ->
    ExerciseEntity(
      id_, categoryId, name, description,
            fileDownloadPath, duration, activeProgram, status, priceAmount, sortIndex
    )
  }

    public fun insert(
        id: Long?,
        categoryId: Long,
        name: String?,
        description: String?,
        fileDownloadPath: String?,
        duration: Long?,
        activeProgram: Long?,
        status: String?,
        priceAmount: Long?,
        sortIndex: Long,
    ): QueryResult<Long> {
        // The count 10 must match the ten placeholders, which are bound at indices 0 through 9 in
        // column order. A row whose key conflicts is replaced rather than rejected.
        val result = driver.execute(-1806057390, """
  |INSERT OR REPLACE INTO ExerciseEntity(id, categoryId, name, description, fileDownloadPath, duration, activeProgram, status, priceAmount, sortIndex)
  |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 10) {
          // Each nullable argument that is null is bound as SQL NULL.
          bindLong(0, id)
          bindLong(1, categoryId)
          bindString(2, name)
          bindString(3, description)
          bindString(4, fileDownloadPath)
          bindLong(5, duration)
          bindLong(6, activeProgram)
          bindString(7, status)
          bindLong(8, priceAmount)
          bindLong(9, sortIndex)
        }
        // The emit follows the write, so both select query classes, which listen on
        // ExerciseEntity, are told the table changed.
        notifyQueries(-1_806_057_390) { emit ->
      emit("ExerciseEntity")
    }
        return result
    }

    /**
     * Only rows whose categoryId equals the argument are removed. If none match, nothing is
     * deleted, but listeners are still notified.
     */
    public fun deleteByCategory(categoryId: Long): QueryResult<Long> {
        val result = driver.execute(-1628700455, """DELETE FROM ExerciseEntity WHERE categoryId = ?""",
            1) {
          bindLong(0, categoryId)
        }
        notifyQueries(-1_628_700_455) { emit ->
      emit("ExerciseEntity")
    }
        return result
    }

    /**
     * This statement has no filter and empties the whole table.
     */
    public fun deleteAll(): QueryResult<Long> {
        val result = driver.execute(-1174566979, """DELETE FROM ExerciseEntity""", 0)
        notifyQueries(-1_174_566_979) { emit ->
      emit("ExerciseEntity")
    }
        return result
    }

    /**
     * The class is inner so that it can use the outer driver. categoryId is stored so that each
     * execute binds the same value again.
     */
    private inner class SelectByCategoryQuery<out T : Any>(
        public val categoryId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Registering under the table name is what ties this query to the emits in insert and in
         * both delete methods.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("ExerciseEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("ExerciseEntity", listener = listener)
        }

        /**
         * Rows are ordered by sortIndex. The single placeholder is bound at index 0 with the
         * stored categoryId on every run.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(219315946, """
    |SELECT ExerciseEntity.id, ExerciseEntity.categoryId, ExerciseEntity.name, ExerciseEntity.description, ExerciseEntity.fileDownloadPath, ExerciseEntity.duration, ExerciseEntity.activeProgram, ExerciseEntity.status, ExerciseEntity.priceAmount, ExerciseEntity.sortIndex FROM ExerciseEntity WHERE categoryId = ? ORDER BY sortIndex
    """.trimMargin(), mapper, 1) {
      bindLong(0, categoryId)
    }

        override fun toString(): String = "Exercise.sq:selectByCategory"
    }

    /**
     * This class mirrors SelectByCategoryQuery but keeps an id. Any write to the table notifies
     * it, even a write that touches other ids.
     */
    private inner class SelectByIdQuery<out T : Any>(
        public val id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("ExerciseEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("ExerciseEntity", listener = listener)
        }

        /**
         * LIMIT 1 caps the cursor at one row.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1177374713, """
    |SELECT ExerciseEntity.id, ExerciseEntity.categoryId, ExerciseEntity.name, ExerciseEntity.description, ExerciseEntity.fileDownloadPath, ExerciseEntity.duration, ExerciseEntity.activeProgram, ExerciseEntity.status, ExerciseEntity.priceAmount, ExerciseEntity.sortIndex FROM ExerciseEntity WHERE id = ? LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

        override fun toString(): String = "Exercise.sq:selectById"
    }
}
