package uz.ilkhom.orto.data.local

import app.cash.sqldelight.Transacter
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.notifications.ReminderScheduler

/**
 * One place that knows "log this device out completely": no stale token,
 * no stale mirrored rows, no pending reminders.
 */
class SessionManager(
    private val tokenStore: TokenStore,
    private val database: OrtoDatabase,
    private val completedScheduleStore: CompletedScheduleStore,
    private val reminderScheduler: ReminderScheduler,
) {
    /**
     * There is no replay, so an event emitted while nothing collects is lost. The buffer lets
     * tryEmit succeed without suspending.
     */
    private val _forcedLogoutEvents = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Emits once each time the app wiped local data because the session
     * was rejected.
     */
    val forcedLogoutEvents: SharedFlow<Unit> = _forcedLogoutEvents

    /** Wipe the account-specific state. */
    fun clearAllData() {
        // Clear the token first so isLoggedIn turns false, and a second onUnauthorized returns
        // early.
        tokenStore.clear()
        // One transaction, so readers never see half-deleted account data.
        database.transaction {
            database.userMeQueries.clear()
            database.userProgramQueries.deleteAll()
            database.pendingProgressQueries.deleteAll()
            database.categoryQueries.deleteAll()
            database.exerciseQueries.deleteAll()
        }
        completedScheduleStore.clear()
        reminderScheduler.cancelAll()
    }

    /**
     * The authenticated session was rejected — wipe local data and notify
     * the UI.
     */
    fun onUnauthorized() {
        // After logout, repeated rejections neither wipe again nor emit again.
        if (!tokenStore.isLoggedIn) return // already logged out
        clearAllData()
        _forcedLogoutEvents.tryEmit(Unit)
    }
}
