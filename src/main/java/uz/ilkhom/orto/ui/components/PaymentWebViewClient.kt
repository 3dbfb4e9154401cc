package uz.ilkhom.orto.ui.components

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The [WebViewClient] used by [WlcmPaymentWebView].
 *
 * Navigations with an `http`, `https` or `about` scheme (or no scheme) stay in
 * the WebView. Any other scheme (e.g. a payment provider or bank app link) is
 * handed to the OS via an implicit ACTION_VIEW intent, or for an `intent:` link
 * the intent it describes, and consumed; a failure to start the activity is
 * ignored.
 */
internal class PaymentWebViewClient(
    private val context: Context,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val uri = request.url
        // Lowercased so that "HTTPS" or "Intent" still match the set.
        val scheme = uri.scheme?.lowercase()
        // A null scheme, as with a relative URL, is left to the WebView.
        if (scheme == null || scheme in RENDERABLE_SCHEMES) return false
        // An intent: link (a bank app's) is parsed into the intent it describes, limited to what a
        // browser may open: a browsable activity, named by no component or selector.
        val intent = if (scheme == "intent") {
            runCatching { Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME) }.getOrNull()
                ?.addCategory(Intent.CATEGORY_BROWSABLE)?.setComponent(null)?.apply { selector = null } ?: return true
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }
        // NEW_TASK is set because the context may not be an Activity. If no app handles the link,
        // the error is swallowed.
        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        // Always true here, so the WebView never tries to load a non-web scheme itself.
        return true
    }

    private companion object {
        /** Schemes the WebView itself renders. */
        val RENDERABLE_SCHEMES = setOf("http", "https", "about")
    }
}
