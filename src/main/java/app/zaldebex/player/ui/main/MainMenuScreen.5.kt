package app.zaldebex.player.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay

private fun imageUrlOf(ch: DirectChannel): String? = ch.imageUrl

/**
 * Gradient backdrop for the TV home header. When [previewUrl] is set, a live preview is shown
 * over it after a short delay; two gradient overlays darken the left side and the bottom.
 */
@Composable
fun TvTopBackdrop(
    previewUrl: String?,
) {
    var showPreview by remember { mutableStateOf(false) }
    // Keyed on previewUrl, so a new URL cancels the pending delay and the old URL can never switch
    // the preview on; resetting to false hides the previous preview at once.
    LaunchedEffect(previewUrl) {
        showPreview = false
        if (previewUrl != null) {
            // A URL that changes again within 900 ms never gets a preview.
            delay(900)
            showPreview = true
        }
    }
    // Children draw in order, so both overlays cover the preview.
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(Color(0xFF1D3F7AL), Color(0xFF0A1630L), Color(0xFF060C1AL)),
                ),
            ),
    ) {
        // previewUrl is checked again because showPreview stays true for the first composition
        // after previewUrl becomes null, before the effect resets it.
        if (showPreview && previewUrl != null) {
            LiveCardPreview(
                previewUrl,
                Modifier.fillMaxSize(),
                1280,
                720,
            )
        }
        // Left-to-right vignette: the left side is darkest.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xEE070F1FL),
                            Color(0x99070F1FL),
                            Color(0x22070F1FL),
                        ),
                    ),
                ),
        )
        // Darken the bottom half of the backdrop.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.5f to Color.Transparent,
                        1f to Color(0xF2070F1FL),
                    ),
                ),
        )
    }
}
