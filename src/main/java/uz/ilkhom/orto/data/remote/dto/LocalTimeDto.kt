/*
 * Time of day as hour, minute and second, with second defaulting to zero.
 */
package uz.ilkhom.orto.data.remote.dto

data class LocalTimeDto(
    val hour: Int,
    val minute: Int,
    val second: Int = 0
)
