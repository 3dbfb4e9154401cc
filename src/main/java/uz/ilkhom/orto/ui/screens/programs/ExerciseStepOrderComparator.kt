package uz.ilkhom.orto.ui.screens.programs

import uz.ilkhom.orto.data.remote.dto.ExerciseStepDto

/** Null-safe ascending order comparator for [ExerciseStepDto.orderNumber].
 * Steps without an order number sort last. */
private class ExerciseStepOrderComparator : Comparator<ExerciseStepDto> {
    /**
     * A null order number maps to Int.MAX_VALUE, so it ties with an explicit Int.MAX_VALUE.
     */
    override fun compare(a: ExerciseStepDto, b: ExerciseStepDto): Int =
        (a.orderNumber ?: Int.MAX_VALUE).compareTo(b.orderNumber ?: Int.MAX_VALUE)
}
