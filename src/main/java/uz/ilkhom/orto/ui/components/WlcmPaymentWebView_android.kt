package uz.ilkhom.orto.ui.components

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun WlcmPaymentWebView(
    orderId: Long,
    amountTiyn: Long,
    primaryColorHex: String,
    backgroundColorHex: String,
    payLabel: String,
    onResult: (success: Boolean) -> Unit,
    onPaymentStarted: () -> Unit,
    modifier: Modifier,
) {
    // The WebView and its JS bridge outlive recompositions, so the callbacks are
    // read through updated-state holders to always reach the latest lambdas.
    val latestOnResult = rememberUpdatedState(onResult)
    val latestOnStarted = rememberUpdatedState(onPaymentStarted)
    // Remembered so the bridge keeps one Handler. It is also a key below, so a fresh Handler per
    // recomposition would rebuild the factory every time.
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    key(orderId, amountTiyn, primaryColorHex, backgroundColorHex, payLabel) {
        AndroidView(
            modifier = modifier,
            // AndroidView calls its factory only once, so the key above makes a new WebView, with
            // the new page, whenever any value the factory bakes into the page changes.
            factory =
                remember(orderId, amountTiyn, primaryColorHex, backgroundColorHex, payLabel, mainHandler, latestOnResult, latestOnStarted) {
                    { context ->
                        WebView(context).apply {
                            // Required for the SDK module script and for the bridge calls from the
                            // page.
                            settings.javaScriptEnabled = true
                            // Lets page scripts use localStorage and sessionStorage.
                            settings.domStorageEnabled = true
                            settings.javaScriptCanOpenWindowsAutomatically = true
                            // Registered before the page loads so window.AndroidBridge exists when its
                            // script runs. The name must match the one checked in notifyNative and
                            // notifyPaymentStarted.
                            addJavascriptInterface(
                                PaymentBridge(
                                    mainHandler = mainHandler,
                                    latestOnResult = latestOnResult,
                                    latestOnStarted = latestOnStarted,
                                ),
                                "AndroidBridge",
                            )
                            // Keep web navigations in the WebView and hand any other scheme
                            // (payment provider / bank apps) to the OS.
                            webViewClient = PaymentWebViewClient(context)
                            // Gives the inline page the SDK's https origin instead of an opaque data
                            // origin. Relative URLs and the module script load then resolve against
                            // it.
                            loadDataWithBaseURL(
                                WLCM_BASE_URL,
                                wlcmPaymentHtml(orderId, amountTiyn, primaryColorHex, backgroundColorHex, payLabel),
                                "text/html",
                                "UTF-8",
                                null,
                            )
                        }
                    }
                },
        )
    }
}
