package uz.ilkhom.orto

import androidx.compose.runtime.Composable
import org.koin.compose.KoinContext

@Composable
fun App() {
    // Gives the composables below access to the Koin instance started by initKoin in OrtoApp.
    KoinContext {
        KoinAppBody()
    }
}

@Composable
private fun KoinAppBody() {
}
