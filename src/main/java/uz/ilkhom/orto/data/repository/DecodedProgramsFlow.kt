/*
 * Wraps a flow of stored program strings so that every list it emits reaches the downstream
 * collector as decoded programs, with the repository doing the decoding.
 */
package uz.ilkhom.orto.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import uz.ilkhom.orto.data.remote.dto.UserProgramDto

/** Decodes each stored program, dropping entries that fail to decode. */
internal class DecodedProgramsFlow(
    private val upstream: Flow<List<String>>,
    private val repository: ProgramRepository,
) : Flow<List<UserProgramDto>> {
    /**
     * Nothing is decoded until something collects, and each collect call starts its own upstream
     * collection with a new collector.
     */
    override suspend fun collect(collector: FlowCollector<List<UserProgramDto>>) =
        upstream.collect(DecodedProgramsFlowCollector(collector, repository))
}
