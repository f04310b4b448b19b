/*
 * Graphics-layer block that scales the tile to 106% on both axes while the shared focused state is
 * true, and to 100% otherwise.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class TvTopHomeFocusScale(
    private val focused: MutableState<Boolean>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        val scale = if (focused.value) 1.06f else 1f
        graphicsLayer.scaleX = scale
        graphicsLayer.scaleY = scale
    }
}
