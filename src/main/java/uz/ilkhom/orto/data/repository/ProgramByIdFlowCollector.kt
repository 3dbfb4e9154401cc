/*
 * Reduces each emitted list of stored strings to at most one decoded program.
 */
package uz.ilkhom.orto.data.repository

import kotlinx.coroutines.flow.FlowCollector

import uz.ilkhom.orto.data.remote.dto.UserProgramDto

internal class ProgramByIdFlowCollector(
    private val collector: FlowCollector<UserProgramDto?>,
    private val repository: ProgramRepository,
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // Only the first entry is decoded. An empty list, or a null from decode, emits null rather
        // than skipping the emission.
        collector.emit(value.firstOrNull()?.let { repository.decode(it) })
    }
}
