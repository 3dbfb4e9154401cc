/*
 * Handles each upstream emission for DecodedProgramsFlow by decoding the list and forwarding the
 * result downstream.
 */
package uz.ilkhom.orto.data.repository

import kotlinx.coroutines.flow.FlowCollector

import uz.ilkhom.orto.data.remote.dto.UserProgramDto

internal class DecodedProgramsFlowCollector(
    private val collector: FlowCollector<List<UserProgramDto>>,
    private val repository: ProgramRepository,
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // Order is kept and entries that decode to null are dropped, so a list with no valid
        // entries emits an empty list.
        collector.emit(value.mapNotNull { repository.decode(it) })
    }
}
