package uz.ilkhom.orto.data.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import uz.ilkhom.orto.data.local.ConnectivityObserver
import uz.ilkhom.orto.data.repository.ProgramRepository

/**
 * Whenever the device becomes online, calls the flush hook on
 * [uz.ilkhom.orto.data.repository.ProgramRepository] so that queued
 * offline progress gets pushed to the backend.
 */
class PendingSyncCoordinator(
    private val connectivityObserver: ConnectivityObserver,
    private val programRepository: ProgramRepository,
    private val appScope: CoroutineScope,
) {

    private var started = false

    /** Idempotent; only the first call wires up the collector. */
    fun start() {
        if (started) return
        started = true

        appScope.launch {
            // Flushes on each offline-to-online change and on a first emission that is true;
            // repeated true values trigger only one flush.
            connectivityObserver.isOnline
                .distinctUntilChanged()
                // Only react to emissions where the device is online.
                .filter { it }
                .collect {
                    // This runs inside the collector, so later emissions wait until the current
                    // flush returns.
                    programRepository.flushPendingProgress()
                }
        }
    }
}
