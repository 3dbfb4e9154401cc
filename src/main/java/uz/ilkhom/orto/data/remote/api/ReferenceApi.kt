/*
 * Fetches the region, district and gender reference lists through the given Ktor HttpClient and
 * decodes each JSON reply into a ResponseDto around a list of DTOs. Each method suspends and
 * catches no errors, so callers run it in a coroutine and handle failures.
 */
package uz.ilkhom.orto.data.remote.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import uz.ilkhom.orto.data.remote.dto.DistrictDto
import uz.ilkhom.orto.data.remote.dto.GenderDto
import uz.ilkhom.orto.data.remote.dto.RegionDto
import uz.ilkhom.orto.data.remote.dto.ResponseDto

class ReferenceApi(private val client: HttpClient) {

    /**
     * With the defaults, one call asks for page 0 with up to 100 regions.
     */
    suspend fun getRegions(page: Int = 0, size: Int = 100) =
        client.get("sp/region/get-all") {
            parameter("page", page)
            parameter("size", size)
        }.body<ResponseDto<List<RegionDto>>>()

    /**
     * regionId goes into the path as given, and no paging parameters are sent.
     */
    suspend fun getDistrictsByRegion(regionId: String) =
        client.get("sp/district/by-region/get-all/$regionId")
            .body<ResponseDto<List<DistrictDto>>>()

    suspend fun getGenders(page: Int = 0, size: Int = 10) =
        client.get("sp/gender/get-all") {
            parameter("page", page)
            parameter("size", size)
        }.body<ResponseDto<List<GenderDto>>>()
}
