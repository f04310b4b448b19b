/*
 * Builds TV-style Compose screens for a home menu: a band of direct channel cards that widen on
 * focus, a TV5 home whose large title follows focusedIndex above a row of channel thumbnails and a
 * row of quick-access pills, and a shelf of live category cards whose icon and colour come from
 * keywords in the name. Data flows one way: callers pass lists and callbacks, each card keeps its
 * own focus or load-failure flag in a remembered MutableState, and clicks and focus changes go
 * back out through the callbacks. Outside code can move focus onto a band or row only through a
 * FocusRequester attached to its first card.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.zaldebex.player.ui.requestFocusSafely
import coil.compose.AsyncImage
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import app.zaldebex.player.ui.theme.panelBorder
import app.zaldebex.player.ui.theme.surfaceDark
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Card as TvCard
import androidx.tv.material3.CardDefaults as TvCardDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import app.zaldebex.player.data.model.Category

// This file holds one part of the MainMenuScreen file-level declarations. It covers the header
// click handlers, the direct channel band, the TV5 home and the category shelf.
private fun headerSectionLambda64(): Unit {
}

private fun headerSectionLambda66(): Unit {
}

private fun headerSectionLambda68(): Unit {
}

private fun headerSectionLambda70(): Unit {
}

private fun headerSectionLambda72(): Unit {
}

private fun headerSectionLambda74(): Unit {
}

/**
 * Hands the requester to requestFocusSafely unchanged; the eight functions from here through
 * headerSectionFocusLambda96 have identical bodies.
 */
private fun headerSectionFocusLambda82(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionFocusLambda84(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionFocusLambda86(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionFocusLambda88(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionFocusLambda90(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionFocusLambda92(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionFocusLambda94(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionFocusLambda96(requester: FocusRequester) {
    requestFocusSafely(requester)
}

private fun headerSectionLambda98(): Unit {
}

/**
 * Lays out a titled, horizontally scrolling row of channel cards; tapping a card reports that
 * channel to onChannelClick, and focusRequester lets the caller send focus to the first card.
 */
@Composable
private fun DirectChannelBand(
    channels: List<DirectChannel>,
    focusRequester: FocusRequester,
    onChannelClick: (DirectChannel) -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            text = "Toutes les chaînes TV5",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 4.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Each item remembers its own two flags, so one card's focus or broken logo never
            // changes another card, and the flags are rebuilt at their false defaults if the item
            // leaves composition and comes back.
            itemsIndexed(channels) { index, channel ->
                val focusedState = remember { mutableStateOf(false) }
                val logoFailedState = remember { mutableStateOf(false) }
                // Reading the flag here during composition means the write in onFocusChanged
                // recomposes this card with its focused sizes and colours.
                val isFocused = directChannelLambda103(focusedState)
                // Width and image height grow by the same factor on focus, so the logo keeps its
                // proportions: 220 to 280 dp and 124 to 158 dp are both about 1.27 times larger.
                val cardWidth = if (isFocused) 280.dp else 220.dp
                val imageHeight = if (isFocused) 158.dp else 124.dp
                Card(
                    onClick = { onChannelClick(channel) },
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFF112018),
                        contentColor = Color(0xFFF3FBF3)
                    ),
                    border = BorderStroke(
                        width = if (isFocused) 2.dp else 1.dp,
                        color = if (isFocused) Color(0xFFE65364) else Color(0xFF1E8452)
                    ),
                    shape = RoundedCornerShape(16.dp),
                    modifier = Modifier
                        .width(cardWidth)
                        .then(if (index == 0) Modifier.focusRequester(focusRequester) else Modifier)
                        .onFocusChanged { directChannelLambda104(focusedState, it.isFocused) }
                ) {
                    Column {
                        // The logo is dropped once it fails to load, leaving only the name.
                        if (!directChannelLambda106(logoFailedState)) {
                            AsyncImage(
                                model = channel.logoUrl,
                                contentDescription = channel.name,
                                contentScale = ContentScale.Fit,
                                onError = { directChannelLambda107(logoFailedState, true) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(imageHeight)
                                    .background(Color(0xFF07130C))
                                    .padding(12.dp)
                            )
                        }
                        Text(
                            text = channel.name,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the flag's current value; called from composition, so the read subscribes the caller to
 * later changes.
 */
private fun directChannelLambda103(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writes the flag; a changed value makes Compose recompose every scope that read it.
 */
private fun directChannelLambda104(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun directChannelLambda106(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun directChannelLambda107(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
fun Tv5Home(
    channels: List<DirectChannel>,
    focusedIndex: Int,
    onFocusedIndexChange: (Int) -> Unit,
    firstCardRequester: FocusRequester?,
    onChannelClick: (DirectChannel) -> Unit,
    onQuickAccess: (String) -> Unit,
) {
    // Clamps the index into the list so an out-of-range focusedIndex still picks a channel: with 5
    // channels, 7 becomes 4 and -1 becomes 0. The list must not be empty, because lastIndex is
    // then -1 and coerceIn(0, -1) throws IllegalArgumentException.
    val featuredChannel = channels[focusedIndex.coerceIn(0, channels.lastIndex)]
    // Built once and kept across recompositions because remember has no keys; the first string of
    // each entry is the only value that differs per pill besides label and icon.
    val quickItems = remember {
        listOf(
            Tv5Quick("films", "Films récents", Icons.Filled.Movie),
            Tv5Quick("series", "Séries", Icons.Filled.VideoLibrary),
            Tv5Quick("guide", "Guide TV", Icons.Filled.CalendarMonth),
            Tv5Quick("live", "Catégories", Icons.Filled.Apps),
            Tv5Quick("favorites", "Favoris", Icons.Filled.Star),
        )
    }
    // Arrangement.Bottom pushes the hero text, channel row and pill row against the bottom edge
    // and leaves the space above them empty.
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
            // A plain Text styled as a pill button with no click handler of its own; activation
            // happens through the focused channel card's clickable.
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
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A plain Row rather than a lazy list, so every channel is composed at once and
            // weight(1f) gives each card an equal share of the width: with 4 channels each card
            // gets a quarter of the width left after the three 12 dp gaps.
            channels.forEachIndexed { index, channel ->
                val isFocused = remember { mutableStateOf(false) }
                // Keyed on the callback and the index so the same lambda instance is reused until
                // either changes; it passes the callback, this card's index, its flag and the
                // FocusState to onChannelFocusChanged.
                val onFocusChange = remember(onFocusedIndexChange, index) {
                    { focusState: FocusState ->
                        onChannelFocusChanged(onFocusedIndexChange, index, isFocused, focusState)
                    }
                }
                // Keyed on the callback and the channel, so a new lambda is made only when one of
                // them changes.
                val onCardClick = remember(onChannelClick, channel) { { channelClicked(onChannelClick, channel) } }
                // GlideImage takes a lambda that returns the model; remembering it per channel
                // keeps the same lambda across recompositions of an unchanged channel.
                val imageModel = remember(channel) { { channelImage(channel) } }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(16f / 9f)
                        .graphicsLayer {
                            // Runs inside the layer block with this card's flag and the layer
                            // scope, so whatever it sets applies when the layer is drawn.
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
                    // The top 45 percent of the scrim is fully clear and it darkens toward the
                    // bottom, so the thumbnail stays visible while the title strip at the bottom
                    // stays readable; on a card 90 dp tall, roughly the top 40 dp are clear.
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
                    // Removes the exact, case-sensitive prefix and trims, falling back to the full
                    // title if nothing is left: "TV5 MONDE Asie" gives "Asie", while "TV5 MONDE"
                    // alone gives a blank string and so shows "TV5 MONDE".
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
                // Remembered with no keys; the lambda captures only this pill's remembered flag,
                // which stays the same object for as long as the pill is composed.
                val onQuickFocusChange = remember { { focusState: FocusState ->
                    onQuickFocusChanged(isFocused, focusState)
                } }
                // Keyed on the callback and the pill, so quickClicked always receives the current
                // onQuickAccess.
                val onQuickClick = remember(onQuickAccess, quick) { { quickClicked(onQuickAccess, quick) } }
                // Clip comes first so both the background and the 2 dp border follow the pill
                // shape, and padding comes last so the clickable, focusable area includes the
                // padding.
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
                    // The same colour is used for icon and label: dark on the primary-coloured
                    // selected pill, white on the translucent unselected one.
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

/** Horizontally scrolling shelf of cards — used for live categories. */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun CategoryShelf(
    categories: List<Category>,
    /** Optional category → channel count. Categories missing from the map show no badge. */
    counts: Map<String, Int> = emptyMap(),
    title: String = "Catégories live",
    onCategoryClick: (String) -> Unit,
) {
    Column {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.padding(start = 24.dp, top = 8.dp),
        )
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
        ) {
            // Each category looks up its count by id, not by name, so keys in counts must be
            // category ids.
            itemsIndexed(categories) { _, category ->
                val channelCount = counts[category.id]
                var isFocused by remember { mutableStateOf(false) }

                val borderColor by animateColorAsState(
                    targetValue = if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent,
                    label = "snc",
                )
                // All cards use 20dp corners. The same shape is passed to TvCardDefaults.shape so
                // focus and press states keep it.
                val cardShape = RoundedCornerShape(20.dp)
                // TvCard draws its own focused container colour and 1.05 scale, so the card reacts
                // to focus without any size logic here; clicks report only the category id.
                TvCard(
                    onClick = { onCategoryClick(category.id) },
                    shape = TvCardDefaults.shape(cardShape),
                    colors = TvCardDefaults.colors(
                        containerColor = Color(0xFF1A1B1A),
                        focusedContainerColor = Color(0xFF1C1C1C),
                    ),
                    scale = TvCardDefaults.scale(focusedScale = 1.05f),
                    modifier = Modifier
                        .width(140.dp)
                        .onFocusChanged { isFocused = it.isFocused },
                ) {
                    Column {
                        // Thumbnail area — coloured gradient with icon
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(180.dp)
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            liveCategoryIconColor(category.name).copy(alpha = 0.35f),
                                            liveCategoryIconColor(category.name).copy(alpha = 0.15f),
                                        ),
                                    ),
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                imageVector = liveCategoryIcon(category.name),
                                contentDescription = category.name,
                                modifier = Modifier.size(48.dp),
                                tint = liveCategoryIconColor(category.name).copy(alpha = 0.8f),
                            )
                            // Live indicator dot
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(8.dp)
                                    .size(8.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFFEF4444)),
                            )
                            // Channel-count badge — bottom-right, only when known.
                            if (channelCount != null && channelCount > 0) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .padding(6.dp)
                                        .clip(RoundedCornerShape(6.dp))
                                        .background(Color.Black.copy(alpha = 0.65f))
                                        .padding(horizontal = 6.dp, vertical = 2.dp),
                                ) {
                                    // Integer division rounds down to whole thousands: 999 shows
                                    // "999", 1000 and 1999 both show "1K", and 12345 shows "12K".
                                    Text(
                                        text = if (channelCount >= 1000) {
                                            "${channelCount / 1000}K"
                                        } else {
                                            channelCount.toString()
                                        },
                                        style = MaterialTheme.typography.labelSmall,
                                        fontWeight = FontWeight.Bold,
                                        color = MaterialTheme.colorScheme.primary,
                                    )
                                }
                            }
                        }

                        // Category name
                        Text(
                            text = category.name,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Medium,
                            color = Color(0xFFEEEEEE),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        )
                    }
                }
            }
        }
    }
}

/** Maps category/channel name keywords to a relevant Material icon. */
private fun liveCategoryIcon(name: String): ImageVector {
    val lower = name.lowercase()
    return when {
        lower.contains("sport") || lower.contains("foot") -> Icons.Default.SportsSoccer
        lower.contains("cinema") || lower.contains("film") || lower.contains("movie") -> Icons.Default.Movie
        lower.contains("enfant") || lower.contains("kids") || lower.contains("jeunesse") -> Icons.Default.ChildCare
        lower.contains("info") || lower.contains("news") || lower.contains("actualité") -> Icons.Default.Newspaper
        lower.contains("music") || lower.contains("musique") -> Icons.Default.MusicNote
        lower.contains("document") || lower.contains("culture") -> Icons.Default.Public
        else -> Icons.Default.Tv
    }
}

/** Accent colour for the same keyword groups as [liveCategoryIcon]. */
private fun liveCategoryIconColor(name: String): Color {
    // Uses the same keywords in the same order as liveCategoryIcon, so a name always gets the
    // colour that belongs to its icon; changing the order or keywords in one function alone would
    // pair icons with the wrong colours.
    val lower = name.lowercase()
    return when {
        lower.contains("sport") || lower.contains("foot") -> Color(0xFF55D96A)
        lower.contains("cinema") || lower.contains("film") || lower.contains("movie") -> Color(0xFFFFB52D)
        lower.contains("enfant") || lower.contains("kids") || lower.contains("jeunesse") -> Color(0xFFBF7CFF)
        lower.contains("info") || lower.contains("news") || lower.contains("actualité") -> Color(0xFF3EB6FF)
        lower.contains("music") || lower.contains("musique") -> Color(0xFFFF5D95)
        lower.contains("document") || lower.contains("culture") -> Color(0xFF44D6C1)
        else -> Color(0xFF21D4FD)
    }
}
