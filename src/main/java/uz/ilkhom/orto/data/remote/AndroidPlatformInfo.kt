package uz.ilkhom.orto.data.remote

import android.content.Context
import android.os.Build

/**
 * Android [PlatformInfo] implementation. Supplies the platform, device model
 * and app version values sent to the backend — see [PlatformInfo].
 */
class AndroidPlatformInfo(context: Context) : PlatformInfo {

    override val platform: String = "ANDROID"

    /**
     * Manufacturer (first letter capitalised) + model, unless [Build.MODEL]
     * already starts with the manufacturer's name or the manufacturer is
     * blank, in which case the model is kept verbatim.
     */
    override val deviceModel: String = run {
        // Only the first letter is uppercased, so "acme" with model "X1" gives "Acme X1"; the rest
        // of the manufacturer name keeps its case.
        val maker = Build.MANUFACTURER.orEmpty().replaceFirstChar { it.uppercase() }
        val model = Build.MODEL.orEmpty()
        when {
            // Avoids "Acme Acme X1" when the model already has the maker. An empty maker also
            // matches here, since every string starts with "".
            model.startsWith(maker, ignoreCase = true) -> model
            // Catches a whitespace-only maker, which the prefix check above misses.
            maker.isBlank() -> model
            else -> "$maker $model".trim()
        }
    }

    /** `versionName` from PackageManager, or an empty string if unavailable. */
    override val appVersion: String = runCatching {
        // runCatching covers a missing package, and a null versionName ends up as "".
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull().orEmpty()
}
