/*
 * Draws one channel card for the stream at an index: a 16:11 tile above a single-line name. The
 * tile shows the stream icon when there is one, or a short text badge when there is none. The
 * class holds the list and the click callback, so a lazy list can call it for each position inside
 * LazyItemScope. The whole card is clickable and passes its stream to onChannelClick.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

internal class MobileTopChannelItem(
    private val items: List<LiveStream>,
    private val onChannelClick: (LiveStream) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // An index outside items throws here, before anything is drawn.
        val stream = items[i]
        // Clip comes before background and clickable so the fill and the press ripple stay inside
        // the 14dp rounded corners; the border uses the same shape.
        Column(
            modifier = Modifier
                .width(112.dp)
                .clip(RoundedCornerShape(14.dp))
                .border(1.dp, PanelBorder, RoundedCornerShape(14.dp))
                .background(SurfaceDark)
                .clickable { onChannelClick(stream) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // At the card's 112dp width, the 16:11 ratio makes the tile 77dp tall; the fixed dark
            // fill shows behind transparent or letterboxed icons.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 11f)
                    .background(Color(0xFF16264A)),
                contentAlignment = Alignment.Center,
            ) {
                // Null, empty and whitespace-only icons all take the text fallback, so Glide is
                // never given a blank model.
                if (!stream.streamIcon.isNullOrBlank()) {
                    // Fit with 12dp padding keeps the whole logo visible inside the tile without
                    // cropping.
                    GlideImage(
                        imageModel = { stream.streamIcon },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(12.dp),
                        imageOptions = ImageOptions(contentScale = ContentScale.Fit),
                    )
                } else {
                    // The badge is the first three characters in upper case, so "news 24" gives
                    // "NEW"; a shorter name is used whole.
                    Text(
                        text = stream.name.take(3).uppercase(),
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
            // One line with an ellipsis keeps every card the same height, however long the name.
            Text(
                text = stream.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = Color.White,
                style = MaterialTheme.typography.labelLarge,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
