/*
 * Serializable holder for a single required text string, encoded and decoded through
 * kotlinx.serialization.
 */
package uz.ilkhom.orto.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageEditDto(
    val text: String,
)
