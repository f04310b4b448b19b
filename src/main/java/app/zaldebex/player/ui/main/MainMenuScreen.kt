/*
 * Builds the Compose home screen and its building blocks. MainMenuScreen hands the top-home
 * arguments to TvTopHome, which shows a hero block for the focused live stream, a horizontal row
 * of streams and a row of quick-access pills whose keys go back through a callback. Backdrops wait
 * 900 ms and then overlay a muted LiveCardPreview, which creates one ExoPlayer per URL and
 * releases it when it leaves the composition or the URL changes. Shelves track the focused card by
 * index, header icon buttons pass D-pad left/right focus along a fixed chain, and a dialog lists
 * resumable history entries chosen by tvContinueHistory. Focus is moved through FocusRequester
 * objects that callers may supply, and each composable keeps its own remember-scoped state.
 */
package app.zaldebex.player.ui.main

import android.view.LayoutInflater
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.zaldebex.player.R
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.ui.theme.FireRed
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.theme.focusGlow
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Calls TvTopHome with tvTopStreams as the channel list and selectedTabIndex as the focused
 * channel index. onTabSelected becomes the focused-index callback given to the row items,
 * initialFocus becomes the requester for those items, onTvTopStreamClick receives clicked streams
 * and onTvTopQuery receives the quick-access keys, such as "films" or "favorites".
 */
@Composable
fun MainMenuScreen(
    categories: List<Category>,
    favorites: List<FavoriteChannel>,
    watchHistory: List<WatchHistoryItem>,
    topDocumentaries: List<Movie> = emptyList(),
    latestMovies: List<Movie> = emptyList(),
    showLive:   Boolean = true,
    showVod:    Boolean = true,
    showSeries: Boolean = true,
    categoryCounts: Map<String, Int>    = emptyMap(),
    onCategoryClick: (String) -> Unit = {},
    directChannels: List<DirectChannel> = emptyList(),
    onLiveClick:    () -> Unit       = {},
    onMoviesClick:  () -> Unit       = {},
    onSeriesClick:  () -> Unit       = {},
    onSearchClick:  () -> Unit       = {},
    onSettingsClick: () -> Unit      = {},
    showBanner: Boolean = false,
    onDirectChannelClick: (DirectChannel) -> Unit = {},
    onLiveStreamClick: (LiveStream) -> Unit = {},
    onMovieClick: (Movie) -> Unit = {},
    onFavoriteClick: (FavoriteChannel) -> Unit = {},
    onHistoryClick: (WatchHistoryItem) -> Unit = {},
    initialFocus: FocusRequester? = null,
    onBack: (() -> Unit)? = null,
    selectedTabIndex: Int = 0,
    onTabSelected: (Int) -> Unit = {},
    // TV Top Home
    onTvTopQuery: (String) -> Unit = {},
    tvTopStreams: List<LiveStream> = emptyList(),
    onTvTopStreamClick: (LiveStream) -> Unit = {}
) {
    // Siempre se muestra el layout TV top nav.
    TvTopHome(
        tvTopStreams,
        selectedTabIndex,
        onTabSelected,
        initialFocus,
        onTvTopStreamClick,
        onTvTopQuery
    )
}

internal fun emptyAction7() {}

internal fun emptyAction9() {}

internal fun emptyChannelAction11(channel: DirectChannel) {}

internal fun emptyLiveStreamAction13(stream: LiveStream) {}

internal fun emptyMovieAction15(movie: Movie) {}

internal fun emptyFavoriteAction17(channel: FavoriteChannel) {}

internal fun emptyHistoryAction19(entry: WatchHistoryItem) {}

internal fun emptyIndexAction21(index: Int) {}

internal fun emptyTextAction23(text: String) {}

internal fun emptyLiveStreamAction25(stream: LiveStream) {}

internal fun hideHistoryDialog(showHistoryDialog: MutableState<Boolean>) {
    showHistoryDialog.value = false
}

// Closes the history dialog before handing the chosen entry on.
internal fun openHistoryEntry(
    onEntrySelected: (WatchHistoryItem) -> Unit,
    showHistoryDialog: MutableState<Boolean>,
    entry: WatchHistoryItem
) {
    showHistoryDialog.value = false
    onEntrySelected(entry)
}

private fun imageUrlOf(ch: DirectChannel): String? = ch.imageUrl

/**
 * Gradient backdrop for the TV home header. When [previewUrl] is set, a live preview is shown
 * over it after a short delay; two gradient overlays darken the left side and the bottom.
 */
@Composable
fun TvTopBackdrop(
    previewUrl: String?,
) {
    // showPreview starts false, so nothing plays until the effect below has waited once.
    var showPreview by remember { mutableStateOf(false) }
    // The effect restarts on every previewUrl change and first hides the preview. It shows the
    // preview again only for a non-null URL, and only after 900 ms. Moving quickly between
    // channels cancels the pending delay, so no player is composed for URLs that stay less than
    // 900 ms.
    LaunchedEffect(previewUrl) {
        showPreview = false
        if (previewUrl != null) {
            delay(900)
            showPreview = true
        }
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(Color(0xFF1D3F7AL), Color(0xFF0A1630L), Color(0xFF060C1AL)),
                ),
            ),
    ) {
        // previewUrl is checked again because, in the frame where the URL becomes null,
        // showPreview still holds its old true value until the effect resets it. The 1280×720
        // arguments cap the size of the video track that the preview player selects.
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

/**
 * Clamps focusedIndex into the list's range before the lookup. With 5 channels, an index of 9
 * becomes 4. With an empty list the range is 0..0, so getOrNull(0) gives null and the welcome text
 * is shown instead of the channel hero. The outer Column stacks its children from the bottom: hero
 * block, then the channel row, then the pills.
 */
@Composable
fun TvTopHome(
    channels: List<LiveStream>,
    focusedIndex: Int,
    onFocusedIndexChange: (Int) -> Unit,
    requester: FocusRequester?,
    onChannelClick: (LiveStream) -> Unit,
    onQuickAccess: (String) -> Unit,
) {
    // Chaîne dont on montre le nom dynamiquement (la piste focalisée).
    val current = channels.getOrNull(focusedIndex.coerceIn(0, (channels.size - 1).coerceAtLeast(0)))
    // Built once per composition. Each key is the string passed to onQuickAccess when its pill is
    // clicked, so renaming a key changes what the caller receives.
    val quicks = remember {
        listOf(
            Tv5Quick("films", "Films récents", Icons.Filled.Movie),
            Tv5Quick("series", "Séries", Icons.Filled.VideoLibrary),
            Tv5Quick("guide", "Guide TV", Icons.Filled.CalendarMonth),
            Tv5Quick("live", "Catégories", Icons.Filled.Apps),
            Tv5Quick("favorites", "Favoris", Icons.Filled.Star),
        )
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 6.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // Bloc héro — scoped au header, au-dessus des pistes.
        Column(
            modifier = Modifier.widthIn(max = 560.dp).padding(bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // LiveBadge, the name (up to two lines) and the "Regarder (OK)" pill appear only when
            // a focused channel exists. The pill is plain text; clicking the channel card itself
            // is what starts playback.
            if (current != null) {
                LiveBadge()
                Text(current.name, color = Color.White, maxLines = 2, style = MaterialTheme.typography.displayMedium)
                Text("Une des chaînes que vous regardez le plus", color = Color(0xFFCBD6EE), style = MaterialTheme.typography.bodyLarge)
                Text(
                    "▶  Regarder (OK)",
                    modifier = Modifier
                        .clip(RoundedCornerShape(99.dp))
                        .background(MaterialTheme.colorScheme.primary)
                        .padding(horizontal = 22.dp, vertical = 8.dp),
                    color = Color(0xFF04121F),
                    style = MaterialTheme.typography.titleSmall,
                )
            } else {
                Text("Bienvenue sur UHD+", color = Color.White, style = MaterialTheme.typography.displayMedium)
                Text("Vos chaînes les plus regardées apparaîtront ici.", color = Color(0xFFCBD6EE), style = MaterialTheme.typography.bodyLarge)
            }
        }

        // Piste horizontale : les chaînes les plus regardées — au-dessus du menu.
        if (channels.isNotEmpty()) {
            // The section title and the LazyRow are skipped entirely when channels is empty, so no
            // item requester is attached in that case.
            Text(
                "Les plus regardées",
                modifier = Modifier.padding(start = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleMedium,
            )
            LazyRow(
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Adds one lazy item per channel. The focused-index callback and the click handler
                // are passed down to each item's content.
                channelItems(channels, requester, onFocusedIndexChange, onChannelClick)
            }
        }

        // Shortcuts: vraies pastilles contrastées — CIRCULAIRES même focalisée.
        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each pill keeps its own focused flag, remembered at its place in the loop. This
            // holds because quicks never changes order or length.
            quicks.forEach { quick ->
                var focused by remember { mutableStateOf(false) }
                // When focused, the pill takes the primary color and a white border. When not
                // focused, it has a faint translucent fill and a transparent border of the same 2
                // dp width, so its size does not change on focus.
                val container = if (focused) MaterialTheme.colorScheme.primary else Color(0x26FFFFFF)
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(99.dp))
                        .background(container)
                        .border(2.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(99.dp))
                        .onFocusChanged { focused = it.isFocused }
                        .clickable { onQuickAccess(quick.key) }
                        .padding(horizontal = 18.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The icon and label colors switch together with the container, keeping them
                    // legible on both backgrounds.
                    val content = if (focused) Color(0xFF04121F) else Color.White
                    Icon(quick.icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = content)
                    Text(quick.label, color = content, maxLines = 1, style = MaterialTheme.typography.titleSmall)
                }
            }
        }
    }
}

/**
 * One quick-access pill: key is what onQuickAccess receives, label is the visible text and icon is
 * drawn before it.
 */
internal data class Tv5Quick(
    val key: String,
    val label: String,
    val icon: ImageVector,
)

// Items of the "most watched" row, each drawn by TvTopHomeItemContent. The key pairs the stream
// id with the position, so a stream listed twice still gets unique keys.
private fun LazyListScope.channelItems(
    channels: List<LiveStream>,
    requester: FocusRequester?,
    onFocusedIndexChange: (Int) -> Unit,
    onChannelClick: (LiveStream) -> Unit,
) {
    /**
     * A single content builder serves every index. Each lazy item calls it with that item's scope
     * and its index.
     */
    val itemContent = TvTopHomeItemContent(channels, requester, onFocusedIndexChange, onChannelClick)
    items(
        count = channels.size,
        key = TvItemKey({ index, stream -> "${stream.streamId}:$index" }, channels),
        contentType = TvItemContentType(channels),
    ) { index -> itemContent(this, index) }
}

/**
 * Red pill marking the hero block's channel as live; drawn only when TvTopHome has a current
 * channel.
 */
@Composable
fun LiveBadge() {
    Text(
        text = "● DIRECT",
        modifier = Modifier
            .clip(RoundedCornerShape(99.dp))
            .background(FireRed)
            .padding(horizontal = 10.dp, vertical = 2.dp),
        color = Color.White,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
    )
}

// --- COMPONENT HELPER ---
// MINIMALIST HEADER BUTTON
@Composable
private fun HeaderIconButton(onClick: () -> Unit, icon: ImageVector, contentDescription: String, isLoading: Boolean = false, focusRequester: FocusRequester? = null, onLeftPressed: (() -> Unit)? = null, onRightPressed: (() -> Unit)? = null) {
    // isFocused only selects the border color: primary when focused, transparent otherwise. The
    // border keeps its width either way.
    var isFocused by remember { mutableStateOf(false) }

    // The optional requester lets callers such as HeaderSection move focus to this button
    // directly.
    val mod = Modifier
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .onFocusChanged { isFocused = it.isFocused }
        .border(2.dp, if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(12.dp))
        // D-pad left/right are consumed only when a handler for that direction is given
        .onPreviewKeyEvent { event ->
                val nativeEvent = event.nativeKeyEvent
                // Only the first key-down is handled. Key-up and auto-repeat events from a held
                // key return false, so they fall through to the default focus search.
                if (nativeEvent.action == android.view.KeyEvent.ACTION_DOWN && nativeEvent.repeatCount == 0) {
                    when (nativeEvent.keyCode) {
                        android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                            onLeftPressed?.invoke()
                            // Returning true consumes the press. With no handler for that
                            // direction, the event goes on and Compose moves focus by itself.
                            onLeftPressed != null
                        }
                        android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            onRightPressed?.invoke()
                            onRightPressed != null
                        }
                        else -> false
                    }
                } else {
                    false
                }
        }

    // While isLoading is true, clicks are ignored and a spinner replaces the icon.
    IconButton(
        onClick = {
            if (!isLoading) onClick()
        },
        modifier = mod
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.primary, strokeWidth = 2.dp)
        } else {
            Icon(icon, contentDescription, tint = Color.White.copy(alpha = 0.7f))
        }
    }
}

/**
 * Keeps entries whose lowercased URL contains "/movie/" or "/series/" and whose image URL is not
 * blank. distinctBy keeps the first entry per URL, and take(5) keeps at most five. Example: [A
 * movie with image, A again, a live URL, B series without image, C series with image] gives [A,
 * C]. The sequence is lazy, so filtering stops once five entries have been found.
 */
fun tvContinueHistory(history: List<WatchHistoryItem>): List<WatchHistoryItem> {
    return history
        .asSequence()
        .filter { item ->
            val isSupportedSource = item.url.lowercase(Locale.ROOT).let {
                it.contains("/movie/") || it.contains("/series/")
            }
            isSupportedSource && !item.imageUrl.isNullOrBlank()
        }
        .distinctBy { it.url }
        .take(5)
        .toList()
}

@Composable
fun ContinueWatchingDialog(items: List<WatchHistoryItem>, onDismiss: () -> Unit, onResumeClick: (WatchHistoryItem) -> Unit) {
    // Shared with every item in the row. Its starting value of 0 matches the first item, which
    // gets the focus requester.
    val selectedIndex = remember { mutableIntStateOf(0) }
    val firstItemRequester = remember { FocusRequester() }

    // Keyed on items, so a new list asks for focus on the first card again. An empty list attaches
    // no requester, so no request is made.
    LaunchedEffect(items) {
        if (items.isNotEmpty()) {
            requestFocusSafely(firstItemRequester)
        }
    }

    // usePlatformDefaultWidth = false removes the platform width limit, so the Surface's own width
    // fraction and its 1000 dp cap decide the width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ContinueWatchingDialogContent(
            compact = false,
            items = items,
            onResumeItem = onResumeClick,
            onDismiss = onDismiss,
            focusRequester = firstItemRequester,
            selectedIndex = selectedIndex
        )
    }
}

// Panel shown inside the continue-watching dialog: title, a row of resumable items
// (or an empty message) and, on compact layouts, a close button.
@Composable
private fun ContinueWatchingDialogContent(
    compact: Boolean,
    items: List<WatchHistoryItem>,
    focusRequester: FocusRequester,
    selectedIndex: MutableIntState,
    onResumeItem: (WatchHistoryItem) -> Unit,
    onDismiss: () -> Unit,
) {
    // Takes 92% of the width in compact mode and 90% otherwise, never more than 1000 dp.
    Surface(
        modifier = Modifier.fillMaxWidth(if (compact) 0.92f else 0.9f).widthIn(max = 1000.dp),
        shape = RoundedCornerShape(18.dp),
        color = SurfaceDark,
        border = BorderStroke(1.dp, PanelBorder),
    ) {
        Column(modifier = Modifier.padding(if (compact) 18.dp else 24.dp)) {
            Text(
                text = "Continuer à regarder",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
            )
            Spacer(modifier = Modifier.height(if (compact) 14.dp else 18.dp))

            if (items.isEmpty()) {
                Text(
                    text = "Aucun film ou épisode à reprendre.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Item keys are the URLs, and LazyRow keys must be unique within the row;
                    // tvContinueHistory's distinctBy on url produces such a list. Each item's
                    // content comes from ContinueWatchingItemLambda, called with the item scope
                    // and its index.
                    itemsIndexed(items, key = { _, item -> item.url }) { index, item ->
                        ContinueWatchingItemLambda(
                            items = items,
                            isMobile = compact,
                            firstFocusRequester = focusRequester,
                            onResumeClick = onResumeItem,
                            focusedIndex = selectedIndex,
                        )(this, index)
                    }
                }
            }

            // The close button is drawn only in compact mode. ContinueWatchingDialog always passes
            // compact = false, so there the dialog closes through its dismiss request.
            if (compact) {
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.End),
                    content = { Text("Fermer") },
                )
            }
        }
    }
}

/**
 * Outlined button showing an icon above a centered label, at least 56 dp tall, with tight padding
 * so narrow buttons still fit their text.
 */
@Composable
private fun HeaderMobileAction(
    modifier: Modifier,
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 6.dp),
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = label,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/** One card of a shelf: its title and its image (blank for none). */
data class ShelfItem(
    val title: String,
    val imageUrl: String,
)

/**
 * Width depends on mode and screen. For example, portrait on a 960×540 dp screen gives 172 dp,
 * while a screen 480 dp wide counts as small and gives 122 dp. The aspect ratio is square when
 * compact, 2:3 when portrait and 16:9 otherwise, so a 300 dp landscape card is 168.75 dp tall.
 */
@Composable
fun ShelfCard(
    item: ShelfItem,
    selected: Boolean,
    portrait: Boolean,
    compact: Boolean,
    showTitle: Boolean,
    requester: FocusRequester? = null,
    onFocusChanged: (Boolean) -> Unit,
    onClick: () -> Unit,
) {
    val configuration = LocalConfiguration.current
    /**
     * The screen counts as small if it is either narrower than 600 dp or shorter than 480 dp.
     */
    val isSmallScreen = configuration.screenWidthDp < 600 || configuration.screenHeightDp < 480
    val width = when {
        compact && isSmallScreen -> 96.dp
        compact -> 118.dp
        isSmallScreen && portrait -> 122.dp
        isSmallScreen -> 148.dp
        portrait -> 172.dp
        else -> 300.dp
    }
    val aspect = if (compact) 1f else if (portrait) 2f / 3f else 16f / 9f

    Column(
        modifier = Modifier
            .width(width)
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .clickable { onFocusChanged(true); onClick() }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspect)
                .clip(RoundedCornerShape(12.dp))
                .then(
                    if (selected) Modifier.border(
                        3.dp,
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(12.dp)
                    ) else Modifier
                )
        ) {
            // A blank image URL shows the title centered on the dark surface instead of loading an
            // image.
            if (item.imageUrl.isBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(SurfaceDark),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = item.title,
                        style = MaterialTheme.typography.titleLarge,
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                // Compact cards pad the image and use Fit, so the whole picture stays visible in
                // the square. Other cards use Crop to fill the frame.
                val imageModifier = if (compact) Modifier.fillMaxSize().padding(6.dp) else Modifier.fillMaxSize()
                val contentScale = if (compact) ContentScale.Fit else ContentScale.Crop
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(SurfaceDark),
                    contentAlignment = Alignment.Center
                ) {
                    GlideImage(
                        imageModel = { item.imageUrl },
                        imageOptions = ImageOptions(contentScale = contentScale),
                        modifier = imageModifier
                    )
                }
            }
            // A selected card gets a dark veil with a play icon and a 4 dp red bar along the
            // bottom edge. Together with the primary border, these mark the focused card.
            if (selected) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.3f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(48.dp)
                    )
                }
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(FireRed)
                )
            }
        }

        // The title line appears when the card is selected or when showTitle is set. It uses white
        // for the selected card and is cut to one line with an ellipsis.
        if (selected || showTitle) {
            Text(
                text = item.title,
                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                style = if (compact) MaterialTheme.typography.labelMedium else MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = if (compact) 4.dp else 8.dp)
            )
        }
    }
}

/**
 * Renders a muted, size-capped preview of a live TV channel stream inside a card.
 * Playback stops automatically when the composable leaves the composition (e.g. user navigates away).
 */
@Composable
fun LiveCardPreview(
    url: String,
    modifier: Modifier = Modifier,
    maxVideoWidth: Int = 854,
    maxVideoHeight: Int = 480
) {
    val context = LocalContext.current
    // Keyed on url, so each new stream starts hidden again until its own first frame arrives.
    var renderedFirstFrame by remember(url) { mutableStateOf(false) }

    // url is the only key: a new URL builds a new player, but changing maxVideoWidth or
    // maxVideoHeight alone keeps the existing one.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            // Muted, so previews never play sound over the home screen.
            volume = 0f
            // Caps the selected video track to the given size, which limits decoding work for a
            // background preview.
            trackSelectionParameters = trackSelectionParameters.buildUpon()
                .setMaxVideoSize(maxVideoWidth, maxVideoHeight)
                .build()
            setMediaItem(MediaItem.fromUri(url))
            // The listener flips renderedFirstFrame from the player's callback. The view stays
            // fully transparent until then, so an empty player surface is never shown.
            addListener(object : Player.Listener {
                override fun onRenderedFirstFrame() {
                    renderedFirstFrame = true
                }
            })
            // Playback starts as soon as the player is ready, with no user action.
            prepare()
            playWhenReady = true
        }
    }

    // Keyed on the player, so when the URL changes the previous player is stopped and released as
    // its replacement takes over.
    DisposableEffect(player) {
        onDispose {
            player.stop()
            player.release()
        }
    }

    // The factory inflates the player view only once. update reattaches the view whenever
    // remember(url) has produced a different player instance.
    AndroidView(
        factory = { ctx ->
            val view = LayoutInflater.from(ctx).inflate(R.layout.preview_player_view, null) as PlayerView
            view.player = player
            view
        },
        update = { view ->
            if (view.player !== player) {
                view.player = player
            }
        },
        modifier = modifier.alpha(if (renderedFirstFrame) 1f else 0f)
    )
}

/**
 * Five icon buttons laid out right-aligned: refresh, search, continue, playlists, settings.
 * Left/right presses move focus to the neighbouring button through dedicated requesters. Left from
 * refresh goes to onFirstItemLeft, or falls through to default focus search when that is null.
 * Right from settings runs an empty handler, which still consumes the press, so focus stays on the
 * last button.
 */
@Composable
fun HeaderSection(
    onContinue: () -> Unit = {},
    onSettings: () -> Unit = {},
    onHome: () -> Unit = {},
    onPlaylists: () -> Unit = {},
    onSearch: () -> Unit = {},
    onRefresh: () -> Unit = {},
    isCompact: Boolean = false,
    firstFocusRequester: FocusRequester? = null,
    onFirstItemLeft: (() -> Unit)? = null
) {
    val defaultRequester = remember { FocusRequester() }
    // A requester supplied by the caller replaces the local one, so focus can be moved to the
    // refresh button from outside.
    val refresh = firstFocusRequester ?: defaultRequester
    val search = remember { FocusRequester() }
    val continu = remember { FocusRequester() }
    val playlists = remember { FocusRequester() }
    val reglages = remember { FocusRequester() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 40.dp, top = 12.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HeaderIconButton(
            onClick = onRefresh, icon = Icons.Default.Refresh, contentDescription = "Actualiser",
            isLoading = false,
            focusRequester = refresh,
            onLeftPressed = onFirstItemLeft,
            onRightPressed = { search.requestFocus() },
        )
        HeaderIconButton(
            onClick = onSearch, icon = Icons.Default.Search, contentDescription = "Rechercher",
            focusRequester = search,
            // In compact mode the search button hands left navigation to the caller
            onLeftPressed = if (isCompact) onFirstItemLeft else { { refresh.requestFocus() } },
            onRightPressed = { continu.requestFocus() },
        )
        HeaderIconButton(
            onClick = onContinue, icon = Icons.Default.History, contentDescription = "Continuer à regarder",
            focusRequester = continu,
            onLeftPressed = { search.requestFocus() },
            onRightPressed = { playlists.requestFocus() },
        )
        HeaderIconButton(
            onClick = onPlaylists, icon = Icons.Default.PlaylistPlay, contentDescription = "Listes",
            focusRequester = playlists,
            onLeftPressed = { continu.requestFocus() },
            onRightPressed = { reglages.requestFocus() },
        )
        HeaderIconButton(
            onClick = onSettings, icon = Icons.Default.Settings, contentDescription = "Réglages",
            focusRequester = reglages,
            onLeftPressed = { playlists.requestFocus() },
            onRightPressed = {},
        )
    }
}

/**
 * Shows the channel image cropped to fill the screen, and 900 ms after each streamUrl change it
 * overlays a 1280×720-capped live preview. The preview stays transparent until its first frame, so
 * the image shows through while the stream loads. Unlike TvTopBackdrop, there is no null check:
 * the preview always appears after the delay.
 */
@Composable
fun Tv5Backdrop(channel: DirectChannel) {
    var showPreview by remember { mutableStateOf(false) }
    val streamUrl = channel.streamUrl
    LaunchedEffect(streamUrl) {
        // Hides the preview when the URL changes, and waits before showing it. Channels passed
        // over in less than 900 ms never get a player.
        showPreview = false
        delay(900)
        showPreview = true
    }

    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF070F1F))) {
        GlideImage(
            imageModel = { channel.imageUrl },
            modifier = Modifier.fillMaxSize(),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop),
        )
        if (showPreview) {
            LiveCardPreview(
                url = channel.streamUrl,
                modifier = Modifier.fillMaxSize(),
                maxVideoWidth = 1280,
                maxVideoHeight = 720,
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

/**
 * Featured banner for one movie. Its minimum height is 36% of the screen height, clamped to
 * 170–230 dp: 540 dp gives 194.4 dp, and 1080 dp gives 388.8 dp, which is clamped to 230. It takes
 * focus each time the movie's streamId or the requester changes.
 */
@Composable
internal fun HomeHero(
    movie: Movie,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    onSidebarRequested: (() -> Unit)? = null,
) {
    val configuration = LocalConfiguration.current
    var isFocused by remember { mutableStateOf(false) }
    val fallbackFocusRequester = remember { FocusRequester() }
    // A caller's requester is used when given; otherwise a local one is used, so the focus request
    // below always has a target.
    val resolvedFocusRequester = focusRequester ?: fallbackFocusRequester

    LaunchedEffect(movie.streamId, resolvedFocusRequester) {
        resolvedFocusRequester.requestFocusSafely()
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = (configuration.screenHeightDp * 0.36f).dp.coerceIn(170.dp, 230.dp))
            .padding(horizontal = 24.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, PanelBorder, RoundedCornerShape(16.dp))
            .focusRequester(resolvedFocusRequester)
            .onPreviewKeyEvent { keyEvent ->
                val nativeEvent = keyEvent.nativeKeyEvent
                // Only the first left press is intercepted, and only when a sidebar handler
                // exists; the press is then consumed. Otherwise left falls through to default
                // focus search.
                if (
                    nativeEvent.action == android.view.KeyEvent.ACTION_DOWN &&
                    nativeEvent.repeatCount == 0 &&
                    nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT &&
                    onSidebarRequested != null
                ) {
                    onSidebarRequested.invoke()
                    true
                } else {
                    false
                }
            }
            .onFocusChanged { isFocused = it.isFocused }
            .focusGlow(isFocused)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        GlideImage(
            imageModel = { heroStreamIcon(movie) },
            modifier = Modifier.matchParentSize(),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop),
        )

        // A 48% black veil over the poster keeps the white title and the button readable whatever
        // the image is.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = 0.48f)),
        )

        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(28.dp)
                .widthIn(max = 440.dp),
        ) {
            Text(
                text = "À la une sur UHD+",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Falls back to "À découvrir" when the movie has no name.
            Text(
                movie.name ?: "À découvrir",
                style = MaterialTheme.typography.headlineLarge,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Button(onClick = onClick) {
                Text("Ouvrir")
            }
        }
    }
}

private fun heroFocused(state: MutableState<Boolean>): Boolean = state.value

private fun setHeroFocused(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Copies the focus state's isFocused into the given boolean state through setHeroFocused.
 */
fun onHeroFocusChanged(state: MutableState<Boolean>, focusState: FocusState) {
    setHeroFocused(state, focusState.isFocused)
}

/**
 * Returns the stream icon as the image model; GlideImage receives whatever value it holds.
 */
fun heroStreamIcon(movie: Movie): Any? = movie.streamIcon

@Composable
fun ShelfSection(
    title: String,
    items: List<ShelfItem>,
    featured: Boolean = false,
    compact: Boolean = false,
    focusable: Boolean = false,
    onSelect: (Int) -> Unit = {}
) {
    // Index of the card that currently holds focus, or -1 when none does
    var selectedIndex by remember { mutableStateOf(-1) }

    Column(modifier = Modifier) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = if (compact) 4.dp else 8.dp)
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = if (compact) 4.dp else 0.dp),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 16.dp)
        ) {
            // One lazy item per card with no explicit key, so item identity follows position in
            // the list.
            items.forEachIndexed { index, item ->
                item {
                    val isItemSelected = index == selectedIndex
                    ShelfCard(
                        item = item,
                        selected = isItemSelected,
                        portrait = featured,
                        compact = compact,
                        showTitle = focusable,
                        onFocusChanged = { focused ->
                            if (focused) selectedIndex = index
                            else if (selectedIndex == index) selectedIndex = -1
                        },
                        onClick = { onSelect(index) }
                    )
                }
            }
        }
    }
}

/**
 * Titled row of the most-watched live streams, with 10 dp gaps and 16 dp side padding; clicks go
 * to onChannelClick.
 */
@Composable
private fun MobileTopChannelsRow(
    items: List<LiveStream>,
    onChannelClick: (LiveStream) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Les plus regard\u00e9es",
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            mobileTopChannelsRowItems(items, onChannelClick)
        }
    }
}

/**
 * Keys join the stream id with the position, so the same stream listed twice still gets distinct
 * keys. Each item's content comes from MobileTopChannelItem, called with its index.
 */
private fun LazyListScope.mobileTopChannelsRowItems(
    items: List<LiveStream>,
    onChannelClick: (LiveStream) -> Unit,
) {
    itemsIndexed(
        items = items,
        key = { index, stream -> "${stream.streamId}:$index" },
        itemContent = { index, _ ->
            with(MobileTopChannelItem(items, onChannelClick)) { invoke(index) }
        },
    )
}
