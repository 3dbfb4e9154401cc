package uz.ilkhom.orto.ui.theme

// The palette of Theme.kt under the lower-case names the screens import. This file is its own JVM
// class, so these getters do not clash with Theme.kt's (getNavy900 and so on).
val navy900 = Navy900
val navy800 = Navy800
val navy700 = Navy700
val navySoft = NavySoft
val indigo700 = Indigo700
val indigo500 = Indigo500
val indigo300 = Indigo300
val indigoSoft = IndigoSoft
val buttonPrimary = ButtonPrimary
val onButtonPrimary = OnButtonPrimary
