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
import androidx.compose.ui.layout.ContentScale
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import kotlinx.coroutines.delay

@Composable
fun Tv5Backdrop(channel: DirectChannel) {
    var showPreview by remember { mutableStateOf(false) }
    val streamUrl = channel.streamUrl
    // Keyed on the URL, so switching channel cancels the pending delay and restarts it; the
    // preview appears only after 900 ms on one stream.
    LaunchedEffect(streamUrl) {
        // Drops the previous channel's preview at once instead of leaving it playing over the new
        // image.
        showPreview = false
        delay(900)
        showPreview = true
    }

    // Same base colour as the gradients, visible until the image loads.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF070F1F))) {
        GlideImage(
            imageModel = { channel.imageUrl },
            modifier = Modifier.fillMaxSize(),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop),
        )
        // Box draws children in order: the preview covers the image, and both gradients below are
        // drawn over the preview.
        if (showPreview) {
            LiveCardPreview(
                streamUrl = channel.streamUrl,
                modifier = Modifier.fillMaxSize(),
                width = 1280,
                height = 720,
            )
        }
        // Gauche-fort -> droite-transparent
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xEE070F1F), Color(0x99070F1F), Color(0x22070F1F),
                    )
                )
            )
        )
        // Haut transparent -> bas foncé
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to Color.Transparent,
                    0.5f to Color.Transparent,
                    1f to Color(0xF2070F1F),
                )
            )
        )
    }
}
