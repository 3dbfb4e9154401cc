/*
 * Lists three app languages, each carrying a short language tag string.
 */
package uz.ilkhom.orto.ui.i18n

enum class AppLanguage(val tag: String) {
    UZ("uz"),
    RU("ru"),
    EN("en")
}
