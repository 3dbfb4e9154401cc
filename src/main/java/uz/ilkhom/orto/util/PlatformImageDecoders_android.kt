/*
 * Adds a GIF decoder factory to a Coil component registry, choosing the decoder at runtime by the
 * device's Android API level.
 */
package uz.ilkhom.orto.util

import android.os.Build
import coil3.ComponentRegistry
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder

/**
 * Android'da GIF dekodlash: API 28+ qurilmalarda AnimatedImageDecoder, eskilarda esa
 * GifDecoder.
 */
fun ComponentRegistry.Builder.addPlatformGifDecoder(): ComponentRegistry.Builder {
    // VERSION_CODES.P is API 28; add returns the builder, so callers can keep chaining.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        add(AnimatedImageDecoder.Factory())
    } else {
        add(GifDecoder.Factory())
    }
}
