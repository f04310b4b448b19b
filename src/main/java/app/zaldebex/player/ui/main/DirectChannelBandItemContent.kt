/*
 * Draws one card of a lazy channel band, picking its channel from the shared items list by the
 * index the lazy list passes in. Focus drives two flags per card. The selected flag flips at once
 * and changes the card's scale, border and title colors. The previewing flag is set through the
 * delayed effect and lays a live preview over the thumbnail. Layers stack bottom-up: thumbnail,
 * optional preview, darkening gradient, live badge, then the title strip. A click hands the
 * channel back to the caller.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

/**
 * Item content of the direct channel band: a focusable channel card that switches to a live
 * preview while it has focus. The first card can take [firstFocusRequester].
 */
internal class DirectChannelBandItemContent(
    private val items: List<DirectChannel>,
    private val firstFocusRequester: FocusRequester?,
    private val onChannelClick: (DirectChannel) -> Unit,
) {
    /**
     * index must be a valid position in items, because items[index] throws
     * IndexOutOfBoundsException otherwise.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Remembered per item, so each card keeps its own focus flag across recompositions.
        val selected = remember { mutableStateOf(false) }
        // Separate from selected so the player can lag behind focus instead of starting on every
        // pass.
        val previewing = remember { mutableStateOf(false) }
        // Restarts on every focus change. The preview starts 700 ms after focus arrives, so cards
        // passed over quickly never start a player. It stops one frame after the border and scale.
        LaunchedEffect(selected.value) {
            directChannelPreviewDelay(selected, previewing)
        }
        // clip comes before background, so the dark fill follows the 14 dp corners. Only the card
        // at index 0 gets the focus requester, and only when one was supplied. onFocusChanged sits
        // before clickable, so it observes the focus state that clickable's focus target reports.
        Box(
            modifier =
                Modifier
                    .width(270.dp)
                    .aspectRatio(16f / 9f)
                    .graphicsLayer {
                        // Scaling in graphicsLayer grows the card only visually, by 4% (270 dp
                        // looks like about 281 dp), without changing its measured size, so
                        // neighboring cards do not shift.
                        val scale = if (selected.value) 1.04f else 1f
                        scaleX = scale
                        scaleY = scale
                    }.clip(RoundedCornerShape(14.dp))
                    .border(
                        width = if (selected.value) 3.dp else 1.dp,
                        color = if (selected.value) Color.White else PanelBorder,
                        shape = RoundedCornerShape(14.dp),
                    ).background(SurfaceDark)
                    .then(if (index == 0 && firstFocusRequester != null) Modifier.focusRequester(firstFocusRequester) else Modifier)
                    .onFocusChanged { selected.value = it.isFocused }
                    .clickable { onChannelClick(item) },
        ) {
            // Drawn first, so the preview, when present, covers the thumbnail.
            GlideImage(
                imageModel = DirectChannelImageUrl(item),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop),
                modifier = Modifier.fillMaxSize(),
            )
            // Keyed to previewing rather than selected, so the player enters composition only
            // after the focus delay and leaves when previewing drops.
            if (previewing.value) {
                LiveCardPreview(item.streamUrl, Modifier.fillMaxSize())
            }
            // Fades from transparent to nearly opaque dark from 120 px down, keeping the white
            // title readable over any thumbnail or preview.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(listOf(Color(0x00070F1F), Color(0xF2070F1F)), startY = 120f)),
            )
            Box(modifier = Modifier.align(Alignment.TopStart).padding(10.dp)) {
                LiveBadge()
            }
            // While selected, the strip fills with the theme's primary color and the text turns
            // dark for contrast.
            Text(
                text = item.title,
                modifier =
                    Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .background(if (selected.value) MaterialTheme.colorScheme.primary else Color.Transparent)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                color = if (selected.value) Color(0xFF04121F) else Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}
