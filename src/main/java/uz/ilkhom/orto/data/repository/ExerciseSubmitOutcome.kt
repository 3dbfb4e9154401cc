package uz.ilkhom.orto.data.repository

/** Outcome of submitting an exercise result. */
sealed interface ExerciseSubmitOutcome {
    /** The result was sent to the backend. */
    data object Submitted : ExerciseSubmitOutcome

    /** The result was queued locally to be sent later. */
    data object QueuedOffline : ExerciseSubmitOutcome

    /** The result could not be submitted; [cause] holds the error. */
    data class Failed(val cause: Throwable) : ExerciseSubmitOutcome
}
