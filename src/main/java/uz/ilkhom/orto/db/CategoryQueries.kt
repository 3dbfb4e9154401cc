/*
 * Reads, upserts and clears rows of the CategoryEntity table through the SqlDriver passed to the
 * constructor. selectAll returns a Query that listens on the table name. Each write runs its
 * statement and then emits that same name, so listening queries learn that the table changed.
 */
package uz.ilkhom.orto.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

class CategoryQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Rows come back sorted by sortIndex. id and sortIndex are read with !!, so a null in either
     * throws, while the three text columns may be null.
     */
    public fun <T : Any> selectAll(mapper: (id: Long, name: String?, description: String?, fileDownloadPath: String?, sortIndex: Long) -> T): Query<T> = Query(1_769_561_446, arrayOf("CategoryEntity"), driver, "Category.sq", "selectAll", """
  |SELECT CategoryEntity.id, CategoryEntity.name, CategoryEntity.description, CategoryEntity.fileDownloadPath, CategoryEntity.sortIndex FROM CategoryEntity ORDER BY sortIndex
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4)!!
    )
  }

    public fun selectAll(): Query<CategoryEntity> = selectAll { id, name, description, fileDownloadPath, sortIndex ->
    CategoryEntity(
      id, name, description, fileDownloadPath, sortIndex
    )
  }

    public fun insert(
        id: Long?,
        name: String?,
        description: String?,
        fileDownloadPath: String?,
        sortIndex: Long,
    ): QueryResult<Long> {
        // INSERT OR REPLACE replaces a row whose key conflicts instead of failing. The count 5
        // must match the five placeholders, which are bound at indices 0 through 4.
        val result = driver.execute(739263480, """
  |INSERT OR REPLACE INTO CategoryEntity(id, name, description, fileDownloadPath, sortIndex)
  |VALUES (?, ?, ?, ?, ?)
  """.trimMargin(), 5) {
          bindLong(0, id)
          bindString(1, name)
          bindString(2, description)
          bindString(3, fileDownloadPath)
          bindLong(4, sortIndex)
        }
        // The emit runs only after the statement, so listeners such as selectAll see the new row.
        notifyQueries(739_263_480) { emit ->
      emit("CategoryEntity")
    }
        return result
    }

    public fun deleteAll(): QueryResult<Long> {
        // There is no WHERE clause, so every category row is removed. Listeners are notified even
        // when the table was already empty.
        val result = driver.execute(-1168139689, """DELETE FROM CategoryEntity""", 0)
        notifyQueries(-1_168_139_689) { emit ->
      emit("CategoryEntity")
    }
        return result
    }
}
