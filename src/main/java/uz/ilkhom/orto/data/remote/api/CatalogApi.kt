package uz.ilkhom.orto.data.remote.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import uz.ilkhom.orto.data.remote.dto.CategoryDto
import uz.ilkhom.orto.data.remote.dto.ExerciseDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto

/**
 * The training-catalog endpoints, as typed suspend functions over the given [HttpClient].
 *
 * Endpoints:
 * - `GET category/get-all?page=&size=` → a page of categories.
 * - `GET api/mobile/exercises/get-all-by-category-id?categoryId=&page=&size=` → the exercises in a category.
 * - `GET api/mobile/exercises/detail/{exerciseId}` → one exercise's full definition.
 */
class CatalogApi(private val client: HttpClient) {

    /**
     * These defaults return only the first page of at most 50 categories. Callers needing more
     * must request later pages.
     */
    suspend fun getCategories(page: Int = 0, size: Int = 50): ResponseDto<List<CategoryDto>> =
        client
            .get("category/get-all") {
                parameter("page", page)
                parameter("size", size)
            }
            .body()

    /**
     * Exercises page the same way, with the same 50-item limit on each request.
     */
    suspend fun getExercisesByCategory(
        categoryId: Long,
        page: Int = 0,
        size: Int = 50,
    ): ResponseDto<List<ExerciseDto>> =
        client
            .get("api/mobile/exercises/get-all-by-category-id") {
                parameter("categoryId", categoryId)
                parameter("page", page)
                parameter("size", size)
            }
            .body()

    /**
     * A Long id needs no URL escaping when placed in the path.
     */
    suspend fun getExerciseDetail(exerciseId: Long): ResponseDto<ExerciseDto> =
        client.get("api/mobile/exercises/detail/$exerciseId").body()
}
