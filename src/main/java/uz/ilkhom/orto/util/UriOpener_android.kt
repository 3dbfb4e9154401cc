/*
 * Gives composables callbacks that open a URL through an ACTION_VIEW intent; the app-link callback
 * opens the web URL only when launching the app URL fails.
 */
package uz.ilkhom.orto.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberUriOpener(): (String) -> Unit {
    val context = LocalContext.current
    // Keyed on the context, so the lambda is rebuilt only when the context changes.
    return remember(context) {
        { url: String -> viewUrl(context, url) }
    }
}

@Composable
fun rememberAppLinkOpener(): (String, String) -> Unit {
    val context = LocalContext.current
    return remember(context) {
        { appUrl: String, webUrl: String ->
            if (!viewUrl(context, appUrl)) viewUrl(context, webUrl)
        }
    }
}

/** URL'ni ochishga urinadi; ilova yo‘q bo‘lsa yoki xato bo‘lsa — false. */
private fun viewUrl(context: Context, url: String): Boolean = runCatching {
    // NEW_TASK lets a non-activity context start the activity; any thrown exception, such as no
    // matching app, makes the result false.
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}.isSuccess
