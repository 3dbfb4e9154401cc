package uz.ilkhom.orto.ui.components

/**
 * A transient notification event emitted by [ToastManager]. Kept as a sealed
 * hierarchy so error vs success styling stays explicit and exhaustively handled.
 */
sealed interface ToastEvent {
    /**
     * Never blank when emitted through ToastManager, which drops blank messages.
     */
    val message: String

    data class Error(override val message: String) : ToastEvent

    data class Success(override val message: String) : ToastEvent
}
