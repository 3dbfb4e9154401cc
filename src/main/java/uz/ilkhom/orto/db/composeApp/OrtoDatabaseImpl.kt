/*
 * Builds the database object over a SqlDriver and describes its table layout. The implementation
 * passes the same driver to TransacterImpl and to five query objects, one per table. The nested
 * Schema object either creates all tables at version 2 or upgrades an older file. Its migrate
 * method runs version steps in order and runs each caller-supplied AfterVersion callback right
 * after the step that reaches its version. Callers reach both through extension members on the
 * OrtoDatabase class reference, for example OrtoDatabase::class.newInstance(driver).
 */
package uz.ilkhom.orto.db.composeApp

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import uz.ilkhom.orto.db.CategoryQueries
import uz.ilkhom.orto.db.ExerciseQueries
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.db.PendingProgressQueries
import uz.ilkhom.orto.db.UserMeQueries
import uz.ilkhom.orto.db.UserProgramQueries
import kotlin.reflect.KClass

/**
 * Always returns the one shared Schema object, so every caller sees the same version and migration
 * logic.
 */
public val KClass<OrtoDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = OrtoDatabaseImpl.Schema

public fun KClass<OrtoDatabase>.newInstance(driver: SqlDriver): OrtoDatabase = OrtoDatabaseImpl(driver)

internal class OrtoDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), OrtoDatabase {
  public override val categoryQueries: CategoryQueries = CategoryQueries(driver)

  public override val exerciseQueries: ExerciseQueries = ExerciseQueries(driver)

  public override val pendingProgressQueries: PendingProgressQueries = PendingProgressQueries(driver)

  public override val userMeQueries: UserMeQueries = UserMeQueries(driver)

  public override val userProgramQueries: UserProgramQueries = UserProgramQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Version 2 matches what create builds, since ExerciseEntity already has status and
    // priceAmount there. Only databases at version 1 or lower need migrateInternal.
    public override val version: Long
      get() = 2

    // Builds the latest layout directly on a fresh database, so no migration steps run afterwards.
    // Each statement passes 0 bound parameters and no cache identifier.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null,
          """
          |CREATE TABLE CategoryEntity (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    name TEXT,
          |    description TEXT,
          |    fileDownloadPath TEXT,
          |    sortIndex INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE ExerciseEntity (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    categoryId INTEGER NOT NULL,
          |    name TEXT,
          |    description TEXT,
          |    fileDownloadPath TEXT,
          |    duration INTEGER,
          |    activeProgram INTEGER,
          |    status TEXT,
          |    priceAmount INTEGER,
          |    sortIndex INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE PendingProgressEntity (
          |    eventId TEXT NOT NULL PRIMARY KEY,
          |    userProgramId INTEGER NOT NULL,
          |    scheduleId INTEGER,
          |    painLevel INTEGER,
          |    notes TEXT,
          |    clientTime TEXT NOT NULL,
          |    createdAtEpochMillis INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE UserMeEntity (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    fullName TEXT,
          |    phoneNumber TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE UserProgramEntity (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    status TEXT,
          |    ordinal INTEGER NOT NULL,
          |    json TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // Example: with oldVersion 1, newVersion 2 and one callback at afterVersion 1,
      // migrateInternal(1, 2) adds the columns, the callback runs, and lastVersion becomes 2. The
      // final step is then skipped. With no callbacks, only the final step runs.
      var lastVersion = oldVersion
      // The filter is evaluated once against oldVersion before the loop, so callbacks outside
      // [oldVersion, newVersion) are dropped. Sorting makes each callback see the schema exactly
      // at its version plus one.
      callbacks.filter { it.afterVersion in lastVersion until newVersion }.sortedBy { it.afterVersion
          }.forEach { callback ->
        this@Schema.migrateInternal(driver, lastVersion, callback.afterVersion + 1)
        callback.block(driver)
        lastVersion = callback.afterVersion + 1
      }
      if (lastVersion < newVersion) this@Schema.migrateInternal(driver, lastVersion, newVersion)
      return QueryResult.Unit
    }

    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // This step runs only when the requested range crosses from version 1 to 2. A segment that
      // starts at 2 adds nothing, and SQLite would reject adding a column that already exists.
      if (oldVersion <= 1L && newVersion > 1L) {
        driver.execute(null, "ALTER TABLE ExerciseEntity ADD COLUMN status TEXT", 0)
        driver.execute(null, "ALTER TABLE ExerciseEntity ADD COLUMN priceAmount INTEGER", 0)
      }
      return QueryResult.Unit
    }
  }
}
