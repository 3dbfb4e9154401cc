/*
 * Builds the OrtoDatabase on the SqlDriver that the given factory creates.
 */
package uz.ilkhom.orto.data.local

import uz.ilkhom.orto.db.OrtoDatabase

fun createDatabase(driverFactory: DatabaseDriverFactory): OrtoDatabase =
    OrtoDatabase(driverFactory.create())
