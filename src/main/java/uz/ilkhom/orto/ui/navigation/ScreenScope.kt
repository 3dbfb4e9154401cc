package uz.ilkhom.orto.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

/**
 * [content] daraxtini o‘zining alohida [ScreenViewModelStoreOwner]'i bilan o‘raydi.
 * [key] o‘zgarganda yangi owner yaratiladi; eski owner'ning store'i (yoki daraxt
 * kompozitsiyadan chiqqanda joriysi) tozalanadi.
 */
@Composable
fun ScreenScope(
    key: Any?,
    content: @Composable () -> Unit
) {
    // A new key yields a fresh owner, so earlier view models aren't reused.
    val owner = remember(key) { ScreenViewModelStoreOwner() }
    // Keyed on owner, so onDispose clears each replaced or departing store.
    DisposableEffect(owner) { onDispose { owner.viewModelStore.clear() } }
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
        content()
    }
}
