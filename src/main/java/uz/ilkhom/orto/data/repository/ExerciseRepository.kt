/*
 * Keeps a local SQLDelight copy of the catalog and exposes it as live flows of DTOs. Refresh calls
 * fetch from CatalogApi and replace the matching rows in one transaction, and that write makes the
 * flows re-emit. Exercise detail comes straight from the API without touching the database.
 * getCachedExercise reads a single stored row on the calling thread.
 */
package uz.ilkhom.orto.data.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.CatalogApi
import uz.ilkhom.orto.data.remote.dto.CategoryDto
import uz.ilkhom.orto.data.remote.dto.ExerciseDto
import uz.ilkhom.orto.db.OrtoDatabase

/**
 * Single source of truth for categories and exercises.
 *
 * Pure Flow reads (SQLDelight queries exposed via `mapToList`) re-emit whenever the
 * underlying table changes.
 * Refresh actions write to the DB inside a transaction; subscribers update automatically.
 */
class ExerciseRepository(
    private val api: CatalogApi,
    private val database: OrtoDatabase,
) {
    /** Live category list backed by the DB table. */
    val categoriesFlow: Flow<List<CategoryDto>> =
        database.categoryQueries.selectAll()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { rows ->
                rows.map {
                    // The row's sortIndex is not carried into the DTO, so the list order is
                    // whatever order the query returns.
                    CategoryDto(
                        id = it.id,
                        name = it.name,
                        description = it.description,
                        fileDownloadPath = it.fileDownloadPath,
                    )
                }
            }

    /** Fetch categories from the API, replacing the local cache atomically. */
    suspend fun refreshCategories(): Result<Unit> = runCatching {
        // The network call runs before the transaction, so a failed request leaves the cached rows
        // untouched and comes back as Result.failure.
        val response = api.getCategories()
        // A response with null data becomes an empty list, which still clears the table:
        // subscribers then receive an empty category list.
        val categories = response.data.orEmpty()
        // Deleting and re-inserting inside one transaction means observers see only the finished
        // replacement, never a half-empty table.
        database.categoryQueries.transaction {
            database.categoryQueries.deleteAll()
            // sortIndex records the position in the API response, so the third category returned
            // is stored with sortIndex 2.
            categories.forEachIndexed { index, category ->
                database.categoryQueries.insert(
                    id = category.id,
                    name = category.name,
                    description = category.description,
                    fileDownloadPath = category.fileDownloadPath,
                    sortIndex = index.toLong(),
                )
            }
        }
    }.onFailure { if (it is CancellationException) throw it } // a cancelled refresh is no failure

    /**
     * Only rows of the given category are emitted. duration and activeProgram are stored as Long
     * and narrowed to Int with toInt, and null stays null.
     */
    fun exercisesFlow(categoryId: Long): Flow<List<ExerciseDto>> =
        database.exerciseQueries.selectByCategory(categoryId)
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { rows ->
                rows.map { row ->
                    ExerciseDto(
                        id = row.id,
                        name = row.name,
                        description = row.description,
                        fileDownloadPath = row.fileDownloadPath,
                        duration = row.duration?.toInt(),
                        categoryId = row.categoryId,
                        activeProgram = row.activeProgram?.toInt(),
                        status = row.status,
                        priceAmount = row.priceAmount,
                    )
                }
            }

    /**
     * Every inserted row takes the categoryId argument rather than the DTO's own categoryId. Only
     * that category's rows are replaced.
     */
    suspend fun refreshExercisesByCategory(categoryId: Long): Result<Unit> = runCatching {
        val response = api.getExercisesByCategory(categoryId)
        // Null data empties this category's cached exercises while leaving other categories alone.
        val exercises = response.data.orEmpty()
        database.exerciseQueries.transaction {
            database.exerciseQueries.deleteByCategory(categoryId)
            // As with categories, sortIndex is the zero-based position in the response.
            exercises.forEachIndexed { index, exercise ->
                database.exerciseQueries.insert(
                    id = exercise.id,
                    categoryId = categoryId,
                    name = exercise.name,
                    description = exercise.description,
                    fileDownloadPath = exercise.fileDownloadPath,
                    duration = exercise.duration?.toLong(),
                    activeProgram = exercise.activeProgram?.toLong(),
                    status = exercise.status,
                    priceAmount = exercise.priceAmount,
                    sortIndex = index.toLong(),
                )
            }
        }
    }

    /**
     * Each call hits the network, and the result is not written to the database.
     */
    suspend fun getExerciseDetail(exerciseId: Long): Result<ExerciseDto> = runCatching {
        val response = api.getExerciseDetail(exerciseId)
        // A response without data is treated as a failure carrying the server message.
        response.data ?: throw ApiException(response.message)
    }

    /**
     * Runs the query synchronously on the caller's thread and returns null when no row has this
     * id. executeAsOneOrNull throws if the query yields more than one row.
     */
    fun getCachedExercise(exerciseId: Long): ExerciseDto? =
        database.exerciseQueries.selectById(exerciseId).executeAsOneOrNull()?.let { row ->
            ExerciseDto(
                id = row.id,
                name = row.name,
                description = row.description,
                fileDownloadPath = row.fileDownloadPath,
                duration = row.duration?.toInt(),
                categoryId = row.categoryId,
                activeProgram = row.activeProgram?.toInt(),
                status = row.status,
                priceAmount = row.priceAmount,
            )
        }
}
