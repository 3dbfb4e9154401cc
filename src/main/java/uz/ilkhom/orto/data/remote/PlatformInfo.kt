package uz.ilkhom.orto.data.remote

/**
 * Client hardware/software identity transmitted with every API call.
 *
 * The HTTP client factory only adds the corresponding header when the value
 * is non-blank.
 */
interface PlatformInfo {
    /**
     * Sent as X-Platform, X-Device-Model and X-App-Version, and a blank value drops its header.
     */
    val platform: String
    val deviceModel: String
    val appVersion: String
}
