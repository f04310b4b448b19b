/*
 * Draws one channel card for a lazy list of live streams and reports focus and clicks back to the
 * caller. The class holds the stream list and callbacks, and its invoke is called for each item
 * with that item's index. It reads items[index], keeps a remembered focus flag for the card, and
 * picks the background, border and text colours from that flag. Focus changes go through a handler
 * object that gets the index callback and the flag, and clicks pass the stream to onChannelClick.
 * Only the card at index 0 can carry firstFocusRequester, so the caller can move focus straight to
 * it.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

internal class TvTopHomeItemContent(
    private val items: List<LiveStream>,
    private val firstFocusRequester: FocusRequester?,
    private val onFocusedIndexChange: (Int) -> Unit,
    private val onChannelClick: (LiveStream) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items; an out-of-range index throws IndexOutOfBoundsException
        // here, before anything is drawn.
        val stream = items[index]
        // remember keeps the flag across recompositions of this item. A newly composed card starts
        // as false, so it shows the unfocused colours until the focus handler sets it.
        val isFocused = remember { mutableStateOf(false) }
        val itemBackground = if (isFocused.value) MaterialTheme.colorScheme.primary else SurfaceDark
        val itemBorder = if (isFocused.value) Color.White else PanelBorder
        // The text colour flips with focus so the name stays readable when the background swaps to
        // the primary colour.
        val itemTextColor = if (isFocused.value) Color(0xFF04121F) else Color.White

        Column(
            modifier = Modifier
                .width(150.dp)
                // Slightly enlarge the focused card. graphicsLayer scales only at draw time, so
                // layout width stays 150dp and neighbours never shift. The 1.06 card may overlap
                // them slightly.
                .graphicsLayer(TvTopHomeFocusScale(isFocused))
                .clip(RoundedCornerShape(14.dp))
                .border(if (isFocused.value) 3.dp else 1.dp, itemBorder, RoundedCornerShape(14.dp))
                .background(itemBackground)
                .then(
                    if (index == 0 && firstFocusRequester != null) Modifier.focusRequester(firstFocusRequester)
                    else Modifier
                )
                // Only gaining focus is reported; losing it just clears the highlight.
                .onFocusChanged(TvTopHomeFocusHandler(onFocusedIndexChange, index, isFocused))
                .clickable(onClick = TvTopHomeChannelClick(onChannelClick, stream)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Artwork area at 16:11. At the fixed 150dp width its height is 150 × 11 / 16 ≈ 103dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 11f)
                    .background(Color(0xFF16264A)),
                contentAlignment = Alignment.Center
            ) {
                // An icon that is null, empty or only whitespace skips the image load and falls
                // back to initials.
                if (!stream.streamIcon.isNullOrBlank()) {
                    GlideImage(
                        imageModel = TvStreamIcon(stream),
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(14.dp),
                        imageOptions = ImageOptions(contentScale = ContentScale.Fit)
                    )
                } else {
                    Text(
                        text = stream.name.take(3).uppercase(),
                        color = Color.White,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
                // The badge is 1-based, so index 0 shows "1". It is declared after the artwork
                // inside the Box, so it draws on top in the top-left corner.
                Text(
                    text = (index + 1).toString(),
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp),
                    color = Color(0xFF93A4C8),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // The name stays on one line and is cut with an ellipsis, so every card keeps the same
            // height.
            Text(
                text = stream.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = itemTextColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}
