package uz.ilkhom.orto.data.remote.dto

/**
 * Payment provider identifiers used across orders / payments.
 */
object PaymentProvider {
    /**
     * Compile-time constants, usable in when branches and annotations.
     */
    const val CLICK = "CLICK"
    const val PAYME = "PAYME"
    const val CARD = "CARD"
    const val FREE = "FREE"
}
