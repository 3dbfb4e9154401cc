package uz.ilkhom.orto

import uz.ilkhom.orto.data.sync.PendingSyncCoordinator

fun startPendingSync(coordinator: PendingSyncCoordinator) {
    // start() launches its collector in the app scope and returns at once.
    coordinator.start()
}
