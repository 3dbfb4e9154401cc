/*
 * Declares the orto_logo drawable and a collector that puts it, keyed by name, into a map the
 * caller supplies.
 */
package uz.ilkhom.orto.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * This prefix matches the folder that Res prepends when it reads bytes or builds URIs.
 */
private const val MD = "composeResources/uz.ilkhom.orto.resources/"

@OptIn(InternalResourceApi::class)
internal val Res.drawable.orto_logo: DrawableResource by lazy {
      DrawableResource(
  "drawable:orto_logo",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/orto_logo.png", -1, -1),
    )
)
}

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The key drops the drawable: prefix that the resource id carries.
  map.put("orto_logo", Res.drawable.orto_logo)
}
