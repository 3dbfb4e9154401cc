/*
 * Creates the Android SQLite driver for the local file orto.db, using the generated OrtoDatabase
 * schema to build its tables.
 */
package uz.ilkhom.orto.data.local

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import uz.ilkhom.orto.db.OrtoDatabase

/** Android SQLite driver factory. */
class DatabaseDriverFactory(private val context: Context) {
    fun create(): SqlDriver = AndroidSqliteDriver(
        schema = OrtoDatabase.Schema,
        context = context,
        name = "orto.db",
    )
}
