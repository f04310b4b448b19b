package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class TvTopHomeFocusScale(
    private val focusedDelegate: MutableState<Boolean>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // Focus enlarges the item by 6%, so 100dp draws as 106dp. Layout size does not change.
        val f = if (focusedDelegate.value) 1.06f else 1f
        graphicsLayer.scaleX = f
        graphicsLayer.scaleY = f
    }
}
