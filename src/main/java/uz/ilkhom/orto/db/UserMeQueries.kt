/*
 * Keeps the current user's name and phone in UserMeEntity under the fixed id 0. upsertMe writes
 * that row, and selectMe reads only that row. upsertMe and clear both emit the UserMeEntity table
 * name, so a live selectMe query re-runs after either change.
 */
package uz.ilkhom.orto.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class UserMeQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun <T : Any> selectMe(mapper: (
    id: Long,
    fullName: String?,
    phoneNumber: String?,
  ) -> T): Query<T> = Query(-609_343_432, arrayOf("UserMeEntity"), driver, "UserMe.sq", "selectMe",
      "SELECT UserMeEntity.id, UserMeEntity.fullName, UserMeEntity.phoneNumber FROM UserMeEntity WHERE id = 0") {
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)
    )
  }

  public fun selectMe(): Query<UserMeEntity> = selectMe { id, fullName, phoneNumber ->
    UserMeEntity(
      id,
      fullName,
      phoneNumber
    )
  }

  /**
   * The id is fixed at 0 to match the WHERE id = 0 in selectMe, and a row that conflicts on a
   * unique key is replaced rather than rejected.
   */
  public fun upsertMe(fullName: String?, phoneNumber: String?): QueryResult<Long> {
    val result = driver.execute(-45_233_237,
        """
        |INSERT OR REPLACE INTO UserMeEntity(id, fullName, phoneNumber)
        |VALUES (0, ?, ?)
        """.trimMargin(), 2) {
          bindString(0, fullName)
          bindString(1, phoneNumber)
        }
    notifyQueries(-45_233_237) { emit ->
      emit("UserMeEntity")
    }
    return result
  }

  public fun clear(): QueryResult<Long> {
    // Removes every row, after which selectMe yields no result.
    val result = driver.execute(776_465_481, """DELETE FROM UserMeEntity""", 0)
    notifyQueries(776_465_481) { emit ->
      emit("UserMeEntity")
    }
    return result
  }
}
