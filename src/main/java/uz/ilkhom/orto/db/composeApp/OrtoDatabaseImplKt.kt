@file:JvmName("OrtoDatabaseImplKt")

package uz.ilkhom.orto.db.composeApp

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass
import uz.ilkhom.orto.db.OrtoDatabase

/**
 * Always the single Schema object, shared by every caller.
 */
public val KClass<OrtoDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = OrtoDatabaseImpl.Schema

/**
 * Only wraps the driver; it creates or migrates no tables itself.
 */
public fun KClass<OrtoDatabase>.newInstance(driver: SqlDriver): OrtoDatabase = OrtoDatabaseImpl(driver)
