package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * Payment/order status. The shape is intentionally tolerant: parse the
 * response as a [JsonElement] and call [from] to normalize it - it may be
 * an object, a bare boolean, or just a status string.
 */
data class OrderStatusDto(
    val orderId: Long? = null,
    val status: String? = null,
    val paid: Boolean? = null,
    val exerciseId: Long? = null,
    val paidAt: String? = null,
) {
    /** True when [paid] is set or the status is one of the known paid statuses. */
    val isPaid: Boolean
        get() = paid == true || status?.uppercase() in PAID_STATUSES

    /** True when the status is one of the known failed statuses. */
    val isFailed: Boolean
        get() = status?.uppercase() in FAILED_STATUSES

    companion object {
        /**
         * Entries must stay upper-case, since status is upper-cased before lookup. A status in
         * neither set leaves both isPaid and isFailed false, and "PAID" counts as paid even when
         * paid is false.
         */
        private val PAID_STATUSES = setOf(
            "PAID", "SUCCESS", "SUCCEEDED", "COMPLETED", "COMPLETE", "DONE", "APPROVED",
            "CONFIRMED", "FULFILLED", "PROCESSED", "PURCHASED", "ACTIVE", "OK",
        )
        private val FAILED_STATUSES = setOf(
            "FAILED", "FAIL", "CANCELLED", "CANCELED", "EXPIRED", "REJECTED", "DECLINED", "ERROR", "TIMEOUT",
        )

        /** Normalize the raw `data` element, or null if it's absent. */
        fun from(data: JsonElement?): OrderStatusDto? {
            // JsonNull is itself a JsonPrimitive, so without this check it would yield an all-null
            // DTO instead of null.
            if (data == null || data is JsonNull) return null
            // Arrays fall through to null.
            return when (data) {
                is JsonObject -> OrderStatusDto(
                    orderId = data.longAt("orderId", "id"),
                    status = data.stringAt("status", "paymentStatus", "orderStatus", "state", "paymentState"),
                    paid = data.boolAt("paid", "isPaid", "purchased", "success", "accessGranted"),
                    exerciseId = data.longAt("exerciseId"),
                    paidAt = data.stringAt("paidAt", "paidDate", "paymentDate"),
                )
                is JsonPrimitive -> if (data.booleanOrNull != null) {
                    // booleanOrNull reads the content, so quoted "true"/"false" also set paid.
                    OrderStatusDto(paid = data.booleanOrNull)
                } else {
                    // Numbers end up here as text, e.g. 1 gives status "1", neither paid nor
                    // failed.
                    OrderStatusDto(status = data.contentOrNull)
                }
                else -> null
            }
        }
    }
}
