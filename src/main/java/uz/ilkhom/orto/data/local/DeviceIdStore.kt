package uz.ilkhom.orto.data.local

import com.russhwolf.settings.Settings
import kotlin.random.Random

/**
 * Generates a stable 32-char hex device identifier on first use and persists
 * it via [Settings].
 */
class DeviceIdStore(private val settings: Settings) {

    fun deviceId(): String {
        // Once stored, the saved id is returned on every later call.
        settings.getStringOrNull(KEY)?.let { return it }
        val hex = buildString {
            repeat(4) {
                // toUInt avoids a minus sign, and the padding keeps each chunk at 8 digits, e.g.
                // 255 gives "000000ff". Four chunks make 32 chars.
                append(Random.nextInt().toUInt().toString(16).padStart(8, '0'))
            }
        }
        settings.putString(KEY, hex)
        return hex
    }

    private companion object {
        const val KEY = "device_id"
    }
}
