package uz.ilkhom.orto.ui.components

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Event bus for transient error/success feedback.
 *
 * Implemented with a small replay-less [MutableSharedFlow] that drops the
 * oldest undelivered event when its buffer is full.
 */
class ToastManager {
    /**
     * With no collector and replay 0, events are lost rather than queued. A slow collector buffers
     * up to 8; a ninth evicts the oldest.
     */
    private val _events =
        MutableSharedFlow<ToastEvent>(
            replay = 0,
            extraBufferCapacity = 8,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    /** Stream of incoming toast events. */
    val events: SharedFlow<ToastEvent> = _events.asSharedFlow()

    /** Emit an error toast. No-op if [message] is blank. */
    fun showError(message: String) {
        // With DROP_OLDEST, tryEmit never suspends or fails, so its result is ignored.
        if (message.isNotBlank()) _events.tryEmit(ToastEvent.Error(message))
    }

    /** Emit a success toast. No-op if [message] is blank. */
    fun showSuccess(message: String) {
        if (message.isNotBlank()) _events.tryEmit(ToastEvent.Success(message))
    }
}
