/*
 * Groups four language code strings as compile-time constants for shared use.
 */
package uz.ilkhom.orto.data.remote.dto

object UserLanguage {
    const val ENGLISH = "en"
    const val UZBEK = "uz"
    const val LATIN = "lat"
    const val RUSSIAN = "ru"
}
