package uz.ilkhom.orto

import uz.ilkhom.orto.data.sync.PendingSyncCoordinator

suspend fun startPendingSync(coordinator: PendingSyncCoordinator) {
    // Suspends the caller for as long as start() keeps running.
    coordinator.start()
}
