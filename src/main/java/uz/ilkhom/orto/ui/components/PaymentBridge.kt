package uz.ilkhom.orto.ui.components

import android.os.Handler
import android.webkit.JavascriptInterface
import androidx.compose.runtime.State

/**
 * JavaScript → native bridge exposed as `window.AndroidBridge` inside the
 * WLCM payment page.
 *
 * The `@JavascriptInterface` methods run on a WebView-owned background thread,
 * so each posts to the main looper before invoking the callbacks. The callbacks
 * are read through `rememberUpdatedState` holders, so the bridge always invokes
 * the current lambdas from the latest composition.
 *
 * `onPaymentStarted` is the pay-action cue: the page calls it the moment the
 * user taps Pay (before `submitPayment()`).
 */
internal class PaymentBridge(
    private val mainHandler: Handler,
    private val latestOnResult: State<(Boolean) -> Unit>,
    private val latestOnStarted: State<() -> Unit>,
) {
    /**
     * The page passes a coerced boolean. After a failed attempt and a retry, this can fire more
     * than once.
     */
    @JavascriptInterface
    fun onPaymentResult(success: Boolean) {
        // Posted so callbacks run on the main thread. The lambda is read when the post runs, so it
        // is the latest one.
        mainHandler.post { latestOnResult.value(success) }
    }

    @JavascriptInterface
    fun onPaymentStarted() {
        mainHandler.post { latestOnStarted.value() }
    }
}
