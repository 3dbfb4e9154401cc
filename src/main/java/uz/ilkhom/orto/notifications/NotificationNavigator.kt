package uz.ilkhom.orto.notifications

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Carries the program a tapped reminder asks to open, from MainActivity to AppContent. The id
 * stays pending until [consume], so one that arrives before Main is shown waits for it.
 */
class NotificationNavigator {
    private val _pendingProgramId = MutableStateFlow<Long?>(null)
    val pendingProgramId: StateFlow<Long?> = _pendingProgramId.asStateFlow()

    /** A later id replaces one still pending. */
    fun open(programId: Long) {
        _pendingProgramId.value = programId
    }

    fun consume() {
        _pendingProgramId.value = null
    }
}
