/*
 * Calls viewModel.onScreenHidden when the owning DisposableEffect leaves composition or restarts.
 */
package uz.ilkhom.orto.ui.screens.chat

import androidx.compose.runtime.DisposableEffectResult

internal class ChatScreenDisposable(
    private val viewModel: ChatViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.onScreenHidden()
    }
}
