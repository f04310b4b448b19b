/*
 * Scales the layer by 1.05 on both axes while focused is true and by 1 otherwise, so a 200 px card
 * draws 210 px wide when focused.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class DirectChannelScaleLayer(private val focused: MutableState<Boolean>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        val scale = if (focused.value) 1.05f else 1f
        graphicsLayer.scaleX = scale
        graphicsLayer.scaleY = scale
    }
}
