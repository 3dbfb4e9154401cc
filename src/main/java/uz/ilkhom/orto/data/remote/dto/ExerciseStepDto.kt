/*
 * Holds one exercise step decoded from JSON, taking the order and name under several alternate
 * keys and exposing them again as orderNumber and title.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class ExerciseStepDto(
    val id: Long? = null,
    @JsonNames("orderNumber", "order", "stepNumber")
    val orderNo: Int? = null,
    @JsonNames("title")
    val name: String? = null,
    val description: String? = null,
    val fileId: String? = null,
    val fileDownloadPath: String? = null,
) {
    val orderNumber: Int?
        get() = orderNo

    val title: String?
        get() = name
}
