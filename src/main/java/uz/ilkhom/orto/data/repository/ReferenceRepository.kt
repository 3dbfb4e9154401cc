/*
 * Loads reference lists for regions, districts and genders, each wrapped in a Result. Only thrown
 * errors fail.
 */
package uz.ilkhom.orto.data.repository

import uz.ilkhom.orto.data.remote.api.ReferenceApi
import uz.ilkhom.orto.data.remote.dto.DistrictDto
import uz.ilkhom.orto.data.remote.dto.GenderDto
import uz.ilkhom.orto.data.remote.dto.RegionDto

class ReferenceRepository(private val api: ReferenceApi) {

    suspend fun getRegions(): Result<List<RegionDto>> = runCatching {
        // A response with null data gives an empty list as a success, not a failure.
        api.getRegions().data ?: emptyList()
    }

    suspend fun getDistrictsByRegion(regionId: String): Result<List<DistrictDto>> = runCatching {
        api.getDistrictsByRegion(regionId).data ?: emptyList()
    }

    suspend fun getGenders(): Result<List<GenderDto>> = runCatching {
        api.getGenders().data ?: emptyList()
    }
}
