/*
 * Reads resources by relative path by prefixing each path with this package's resource folder; the
 * empty nested objects are receivers for per-kind extension properties.
 */
package uz.ilkhom.orto.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(InternalResourceApi::class)
internal object Res {
  /**
   * For example, drawable/orto_logo.png is read from the fully prefixed path.
   */
  suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/uz.ilkhom.orto.resources/$path")

  fun getUri(path: String): String = getResourceUri("composeResources/uz.ilkhom.orto.resources/$path")

  object array

  object drawable

  object font

  object plurals

  object string
}
