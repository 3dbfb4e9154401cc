package uz.ilkhom.orto.notifications

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Stable key identifying one scheduled occurrence. */
internal fun dismissKeyOf(programId: Long, scheduleId: Long?, plannedTime: String?): String =
    "$programId:${scheduleId ?: plannedTime ?: ""}"

/** A flow that re-emits at a fixed period, so the "is it time?" check re-runs without external events. */
internal fun tick(periodMs: Long): Flow<Unit> = flow {
    // Emits at once so combine needn't wait a full period, then loops until the collector is
    // cancelled.
    while (true) {
        emit(Unit)
        delay(periodMs)
    }
}
