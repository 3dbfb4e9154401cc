package uz.ilkhom.orto.data.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock
import kotlinx.io.IOException
import kotlinx.serialization.json.Json
import uz.ilkhom.orto.data.local.DeviceIdStore
import uz.ilkhom.orto.data.local.LanguageManager
import uz.ilkhom.orto.data.remote.ApiException
import uz.ilkhom.orto.data.remote.api.ProgramApi
import uz.ilkhom.orto.data.remote.dto.ScheduleActionDto
import uz.ilkhom.orto.data.remote.dto.ScheduleSyncRequestDto
import uz.ilkhom.orto.data.remote.dto.UserProgramCreateDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.data.remote.dto.UserProgramProgressCreateDto
import uz.ilkhom.orto.db.OrtoDatabase
import uz.ilkhom.orto.notifications.ReminderScheduler
import uz.ilkhom.orto.notifications.remindersFor
import uz.ilkhom.orto.ui.i18n.stringsFor
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Single source of truth for the user's programs.
 *
 * Programs are mirrored in UserProgramEntity as JSON; the flows below decode them and re-emit
 * whenever the table changes. Progress that cannot reach the server for want of a connection is
 * queued in PendingProgressEntity and sent later by [flushPendingProgress].
 */
class ProgramRepository(
    private val api: ProgramApi,
    private val database: OrtoDatabase,
    private val deviceIdStore: DeviceIdStore,
    private val reminderScheduler: ReminderScheduler,
    private val languageManager: LanguageManager,
) {
    /** Live list of the stored programs whose status is ACTIVE, in the server's order. */
    val activeProgramsFlow: Flow<List<UserProgramDto>> = DecodedProgramsFlow(
        database.userProgramQueries.selectByStatus(STATUS_ACTIVE).asFlow().mapToList(Dispatchers.Default),
        this,
    )

    /** Live stored program with this id; null while it is not stored. */
    fun programById(id: Long): Flow<UserProgramDto?> = ProgramByIdFlow(
        database.userProgramQueries.selectById(id).asFlow().mapToList(Dispatchers.Default),
        this,
    )

    /** A stored program row back to its DTO; null when the JSON no longer decodes. */
    internal fun decode(raw: String): UserProgramDto? =
        runCatching { json.decodeFromString(UserProgramDto.serializer(), raw) }.getOrNull()

    /**
     * Replaces the stored programs with the server's, then hands the reminders of the active ones
     * to the scheduler. On failure the stored programs and reminders stay as they were.
     */
    suspend fun refreshPrograms(): Result<Unit> = runCatching {
        val response = api.getMyPrograms(null)
        if (!response.success) throw ApiException(response.message)
        val programs = response.data.orEmpty()
        // One transaction, so subscribers never see the emptied table.
        database.userProgramQueries.transaction {
            database.userProgramQueries.deleteAll()
            // The status is stored upper-cased, so the ACTIVE query matches whatever case the
            // server uses; ordinal keeps the server's order.
            programs.forEachIndexed { index, program ->
                database.userProgramQueries.insert(
                    id = program.id,
                    status = program.status?.uppercase(),
                    ordinal = index.toLong(),
                    json = json.encodeToString(UserProgramDto.serializer(), program),
                )
            }
        }
        // remindersFor keeps only the ACTIVE programs.
        reminderScheduler.syncAll(remindersFor(programs, stringsFor(languageManager.currentLanguage())))
    }

    /** Creates the program on the server, then refreshes the stored programs. */
    suspend fun createProgram(dto: UserProgramCreateDto): Result<Unit> = runCatching {
        val response = api.createProgram(dto)
        if (!response.success) throw ApiException(response.message)
        // The program was created even if this refresh fails.
        refreshPrograms()
        Unit
    }

    /** Cancels the program on the server, then refreshes the stored programs. */
    suspend fun cancelProgram(id: Long): Result<Unit> = runCatching {
        val response = api.cancelProgram(id)
        if (!response.success) throw ApiException(response.message)
        refreshPrograms()
        Unit
    }

    /** Finished and cancelled programs. Network only; nothing is stored. */
    suspend fun fetchArchivedPrograms(): Result<List<UserProgramDto>> = runCatching {
        val response = api.getArchivedPrograms()
        if (!response.success) throw ApiException(response.message)
        response.data.orEmpty()
    }

    /**
     * Sends the progress and, with a schedule, marks that schedule done through the schedule sync.
     * A failure for want of a connection queues the submission; any other failure is returned.
     */
    @OptIn(ExperimentalUuidApi::class)
    suspend fun submitExerciseProgress(
        patientProgramId: Long,
        scheduleId: Long?,
        painLevel: Int,
        note: String?,
    ): ExerciseSubmitOutcome {
        // The event id lets the server recognise a replay of the same schedule action.
        val eventId = Uuid.random().toString()
        val clientTime = Clock.System.now().toString()
        return try {
            send(eventId, patientProgramId, scheduleId, painLevel, note, clientTime)
            ExerciseSubmitOutcome.Submitted
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            database.pendingProgressQueries.insert(
                eventId = eventId,
                userProgramId = patientProgramId,
                scheduleId = scheduleId,
                painLevel = painLevel.toLong(),
                notes = note,
                clientTime = clientTime,
                createdAtEpochMillis = Clock.System.now().toEpochMilliseconds(),
            )
            ExerciseSubmitOutcome.QueuedOffline
        } catch (e: Exception) {
            ExerciseSubmitOutcome.Failed(e)
        }
    }

    /**
     * Sends the queued progress oldest first and deletes each row that went through. A connection
     * failure stops the run; a row the server rejects stays queued. Never throws.
     */
    suspend fun flushPendingProgress() {
        val rows = runCatching { database.pendingProgressQueries.selectAll().executeAsList() }
            .getOrElse { return }
        for (row in rows) {
            try {
                send(row.eventId, row.userProgramId, row.scheduleId, row.painLevel?.toInt(), row.notes, row.clientTime)
                database.pendingProgressQueries.deleteByEventId(row.eventId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                return
            } catch (e: Exception) {
                continue
            }
        }
    }

    private suspend fun send(
        eventId: String,
        programId: Long,
        scheduleId: Long?,
        painLevel: Int?,
        note: String?,
        clientTime: String,
    ) {
        val progress = api.createProgress(
            UserProgramProgressCreateDto(userProgramId = programId, notes = note, painLevel = painLevel),
        )
        if (!progress.success) throw ApiException(progress.message)
        if (scheduleId == null) return
        val sync = api.syncSchedules(
            ScheduleSyncRequestDto(
                deviceId = deviceIdStore.deviceId(),
                actions = listOf(
                    ScheduleActionDto(
                        eventId = eventId,
                        scheduleId = scheduleId,
                        action = ACTION_DONE,
                        clientTime = clientTime,
                        notes = note,
                    ),
                ),
            ),
        )
        if (!sync.success) throw ApiException(sync.message)
    }

    private companion object {
        const val STATUS_ACTIVE = "ACTIVE"
        const val ACTION_DONE = "DONE"

        val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    }
}
