package app.zaldebex.player.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.zaldebex.player.ui.theme.panelBorder
import app.zaldebex.player.ui.theme.surfaceDark
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun Tv5Home(
    channels: List<DirectChannel>,
    focusedIndex: Int,
    onFocusedIndexChange: (Int) -> Unit,
    firstCardRequester: FocusRequester?,
    onChannelClick: (DirectChannel) -> Unit,
    onQuickAccess: (String) -> Unit,
) {
    // channels must not be empty: with an empty list lastIndex is -1, and coerceIn(0, -1) throws.
    // A stale index is clamped, so focusedIndex 7 with three channels shows channel 2.
    val featuredChannel = channels[focusedIndex.coerceIn(0, channels.lastIndex)]
    // No keys: the list is built once and kept for the life of this composition.
    val quickItems = remember {
        listOf(
            Tv5Quick("films", "Films récents", Icons.Filled.Movie),
            Tv5Quick("series", "Séries", Icons.Filled.VideoLibrary),
            Tv5Quick("guide", "Guide TV", Icons.Filled.CalendarMonth),
            Tv5Quick("live", "Catégories", Icons.Filled.Apps),
            Tv5Quick("favorites", "Favoris", Icons.Filled.Star),
        )
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 6.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .padding(bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            LiveBadge()
            Text(
                text = featuredChannel.title,
                color = Color.White,
                style = MaterialTheme.typography.displayMedium,
                maxLines = 2,
            )
            Text(
                text = "Chaîne TV5MONDE en direct, en continu",
                color = Color(0xFFCBD6EE),
                style = MaterialTheme.typography.bodyLarge,
            )
            // Drawn as a label only, with no click handler of its own.
            Text(
                text = "▶  Regarder (OK)",
                color = Color(0xFF04121F),
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier
                    .clip(RoundedCornerShape(99.dp))
                    .background(MaterialTheme.colorScheme.primary)
                    .padding(horizontal = 22.dp, vertical = 8.dp),
            )
        }
        // Every card gets weight 1f in one non-scrolling row, so all channels share the width
        // equally. More channels means narrower cards, not overflow.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            channels.forEachIndexed { index, channel ->
                val isFocused = remember { mutableStateOf(false) }
                // Keyed on the callback and index so the lambda is rebuilt when either changes.
                // Otherwise a card would report to a stale callback or the wrong index.
                val onFocusChange = remember(onFocusedIndexChange, index) {
                    { focusState: FocusState ->
                        onChannelFocusChanged(onFocusedIndexChange, index, isFocused, focusState)
                    }
                }
                val onCardClick = remember(onChannelClick, channel) { { channelClicked(onChannelClick, channel) } }
                // GlideImage gets a lambda rather than a value, and it is rebuilt only when the
                // channel changes.
                val imageModel = remember(channel) { { channelImage(channel) } }
                // Modifier order matters. onFocusChanged and focusRequester sit before clickable,
                // which supplies the focus target they attach to. Clip comes before border and
                // background, so both follow the rounded shape.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(16f / 9f)
                        .graphicsLayer {
                            // This runs inside the layer block, so whatever it changes affects
                            // drawing only. The size set by weight and aspectRatio is untouched,
                            // and neighbouring cards do not shift.
                            applyChannelCardScale(isFocused, this)
                        }
                        .clip(RoundedCornerShape(12.dp))
                        .border(
                            width = if (isChannelSelected(isFocused)) 3.dp else 1.dp,
                            color = if (isChannelSelected(isFocused)) Color.White else panelBorder,
                            shape = RoundedCornerShape(12.dp),
                        )
                        .background(surfaceDark)
                        // Only the first card takes the external focus requester
                        .then(
                            if (index == 0 && firstCardRequester != null) {
                                Modifier.focusRequester(firstCardRequester)
                            } else {
                                // Other cards add nothing, so only card 0 can be focused from
                                // outside.
                                Modifier
                            },
                        )
                        .onFocusChanged(onFocusChange)
                        .clickable(onClick = onCardClick),
                ) {
                    GlideImage(
                        imageModel = imageModel,
                        modifier = Modifier.fillMaxSize(),
                        imageOptions = ImageOptions(contentScale = ContentScale.Crop),
                    )
                    // Keeps the top 45% of the thumbnail clear, then darkens towards the bottom
                    // edge (alpha 0xF2, about 95%) so the title stays readable.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                Brush.verticalGradient(
                                    0f to Color.Transparent,
                                    0.45f to Color.Transparent,
                                    1f to Color(0xF2070F1F),
                                ),
                            ),
                    )
                    // Drops the leading "TV5 MONDE" (case-sensitive) and trims, so "TV5 MONDE
                    // Info" becomes "Info". If nothing is left, as for a title of exactly "TV5
                    // MONDE", the full title is kept.
                    val shortTitle = channel.title.removePrefix("TV5 MONDE").trim().ifBlank { channel.title }
                    Text(
                        text = shortTitle,
                        color = if (isChannelSelected(isFocused)) Color(0xFF04121F) else Color.White,
                        style = MaterialTheme.typography.titleSmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .background(
                                if (isChannelSelected(isFocused)) MaterialTheme.colorScheme.primary
                                else Color.Transparent,
                            )
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                    )
                }
            }
        }
        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            quickItems.forEach { quick ->
                val isFocused = remember { mutableStateOf(false) }
                // No keys are needed, since the lambda captures only isFocused, which is itself
                // remembered.
                val onQuickFocusChange = remember { { focusState: FocusState ->
                    onQuickFocusChanged(isFocused, focusState)
                } }
                // Rebuilt when the callback or the item changes, so a click never goes to an
                // outdated handler.
                val onQuickClick = remember(onQuickAccess, quick) { { quickClicked(onQuickAccess, quick) } }
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(99.dp))
                        .background(
                            if (isQuickSelected(isFocused)) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                Color(0x26FFFFFF)
                            },
                        )
                        .border(
                            width = 2.dp,
                            color = if (isQuickSelected(isFocused)) Color.White else Color.Transparent,
                            shape = RoundedCornerShape(99.dp),
                        )
                        .onFocusChanged(onQuickFocusChange)
                        .clickable(onClick = onQuickClick)
                        .padding(horizontal = 18.dp, vertical = 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Shared by icon and label: dark on the primary fill when focused, white on
                    // the translucent pill otherwise.
                    val contentColor = if (isQuickSelected(isFocused)) Color(0xFF04121F) else Color.White
                    Icon(
                        imageVector = quick.icon,
                        contentDescription = null,
                        tint = contentColor,
                        modifier = Modifier.size(20.dp),
                    )
                    Text(
                        text = quick.label,
                        color = contentColor,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
