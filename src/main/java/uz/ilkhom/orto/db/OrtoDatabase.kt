/*
 * Declares the database entry point: a Transacter that exposes the five query groups. Its
 * companion gives the schema and a factory that builds an instance from a SqlDriver.
 */
package uz.ilkhom.orto.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import uz.ilkhom.orto.db.composeApp.schema
import uz.ilkhom.orto.db.composeApp.newInstance

interface OrtoDatabase : Transacter {
    val categoryQueries: CategoryQueries

    val exerciseQueries: ExerciseQueries

    val pendingProgressQueries: PendingProgressQueries

    val userMeQueries: UserMeQueries

    val userProgramQueries: UserProgramQueries

    public companion object {
        /**
         * This is a getter, so every access reads schema again instead of holding one
         * instance.
         */
        public val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = OrtoDatabase::class.schema

        /**
         * invoke lets callers write OrtoDatabase(driver). The instance comes from the imported
         * newInstance extension.
         */
        public operator fun invoke(driver: SqlDriver): OrtoDatabase = OrtoDatabase::class.newInstance(driver)
    }
}
