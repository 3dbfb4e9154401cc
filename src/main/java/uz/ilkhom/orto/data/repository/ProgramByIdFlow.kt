/*
 * Exposes one decoded program, or null, as a flow built from upstream lists of stored strings.
 */
package uz.ilkhom.orto.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import uz.ilkhom.orto.data.remote.dto.UserProgramDto

/** The flow impl behind [ProgramRepository.programById]. */
internal class ProgramByIdFlow(
    private val upstream: Flow<List<String>>,
    private val repository: ProgramRepository,
) : Flow<UserProgramDto?> {
    /**
     * Each collect call starts its own upstream collection with a new ProgramByIdFlowCollector.
     */
    override suspend fun collect(collector: FlowCollector<UserProgramDto?>) =
        upstream.collect(ProgramByIdFlowCollector(collector, repository))
}
