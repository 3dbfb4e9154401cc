/*
 * An Exception type that carries only an optional message.
 */
package uz.ilkhom.orto.data.repository

class TelegramNotLinkedException(message: String?) : Exception(message)
