/*
 * Reads a Long leniently from JSON, accepting numbers or strings, including fractional ones, and
 * falling back to zero on unparsable content. Encoding always writes a plain long.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonPrimitive

internal object FlexibleLongSerializer : KSerializer<Long> {
    override val descriptor = PrimitiveSerialDescriptor("FlexibleLong", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }

    override fun deserialize(decoder: Decoder): Long {
        if (decoder is JsonDecoder) {
            // jsonPrimitive throws for objects and arrays. JSON null yields content "null", which
            // parses as neither number and so becomes 0.
            val primitive = decoder.decodeJsonElement().jsonPrimitive
            val content = primitive.content
            // For example, "42" parses directly, while "12.7" fails as a Long, parses as 12.7 and
            // truncates to 12.
            return content.toLongOrNull()
                ?: content.toDoubleOrNull()?.toLong()
                ?: 0L
        }
        // Non-JSON formats get no leniency.
        return decoder.decodeLong()
    }
}
