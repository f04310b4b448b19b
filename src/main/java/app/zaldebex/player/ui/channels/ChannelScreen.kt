/*
 * Live TV browser for a remote-driven (D-pad) screen. ChannelScreen picks a compact layout from
 * the screen size, keeps the selected category in step with its caller and hands the rest to
 * TvLiveBrowser. TvLiveBrowser draws a categories column, a channel list, an optional details
 * panel with a video preview, and a bottom action bar. Each of those four areas is one focusable
 * Surface whose own key handler moves an index highlight inside it, so remote keys move a
 * selection rather than focus between items, and FocusRequesters carry focus from area to area.
 * lastFocusedRequester records the area to return to after the quick menu or a dialog closes. EPG
 * titles pass through readableEpgText, which applies the caller's decoder and then tries to undo
 * Latin-1 mojibake.
 */
package app.zaldebex.player.ui.channels

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.QuickMenu
import app.zaldebex.player.ui.QuickMenuScreen
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.ui.theme.OnAccent
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.vod.ConfirmLatch
import app.zaldebex.player.ui.vod.accept
import app.zaldebex.player.ui.vod.onTap
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.delay

/**
 * Entry point for the live channel screen. It works out the compact layout and keeps a local copy
 * of the selected category, then leaves all drawing and key handling to TvLiveBrowser.
 */
@Composable
fun ChannelScreen(
    channels: List<LiveStream>,
    categories: List<Category> = emptyList(),
    selectedCategoryId: String? = null,
    selectedChannelId: Int?,
    epgPrograms: List<EpgProgram> = emptyList(),
    isFavorite: (Int) -> Boolean,
    onToggleFavorite: (LiveStream) -> Unit,
    onCategorySelected: (String) -> Unit = {},
    onPlay: (LiveStream) -> Unit,
    onStreamFocused: (LiveStream) -> Unit,
    embedded: Boolean = false,
    onUserInteraction: () -> Unit = {},
    totalChannels: Int? = null,
    focusRequester: FocusRequester? = null,
    onNavigateLeft: () -> Unit = {},
    onBack: () -> Unit,
    onGuide: (LiveStream) -> Unit,
    onCatchup: (LiveStream) -> Unit,
    epgNow: Map<Int, EpgProgram>,
    previewUrl: (LiveStream) -> String? = { null },
    decodeEpgText: (String) -> String = { it },
) {
    val configuration = LocalConfiguration.current
    // Compact when either dimension is small: a 1024x440 dp screen is compact because 440 < 480,
    // even though it is wide. In compact mode TvLiveBrowser drops the details panel.
    val compact = configuration.screenWidthDp < 600 || configuration.screenHeightDp < 480
    var focusedStreamId by remember { mutableStateOf<Int?>(null) }
    val pendingStream = remember { mutableStateOf<LiveStream?>(null) }
    // Local mirror of selectedCategoryId, so a tap or confirm in the browser updates the highlight
    // at once, before the caller passes a new selectedCategoryId back. The effect below overwrites
    // it whenever the parameter changes.
    var selectedCategory by remember { mutableStateOf(selectedCategoryId) }
    var opening by remember { mutableStateOf(false) }
    val detailsFocused = remember { mutableStateOf(false) }
    val contextStream = remember { mutableStateOf<LiveStream?>(null) }
    var channelNumber by remember { mutableStateOf("") }
    val defaultFocusRequester = remember { FocusRequester() }
    // Uses the caller's requester when one is given, so the caller can move focus onto the
    // categories column. Otherwise it falls back to a locally remembered one, so TvLiveBrowser
    // always has a requester to attach there.
    val browserFocusRequester = focusRequester ?: defaultFocusRequester
    val tabsFocusRequester = remember { FocusRequester() }
    val showProgramInfo = remember { mutableStateOf(false) }
    val selectedTabIndex = remember { mutableIntStateOf(0) }
    val channelsFocusRequester = remember { FocusRequester() }
    val detailsFocusRequester = remember { FocusRequester() }

    LaunchedEffect(channelNumber, channels) {
        val stream = channelNumber.toIntOrNull()?.let { channels.getOrNull(it - 1) } ?: return@LaunchedEffect
        if (!opening) {
            opening = true
            if (focusedStreamId != stream.streamId) onStreamFocused(stream)
            onPlay(stream)
        }
        channelNumber = ""
    }
    // System back goes to onBack only when the screen stands alone; when embedded, back handling
    // is left to the host.
    BackHandler(enabled = !embedded) { onBack() }
    LaunchedEffect(selectedCategoryId) {
        selectedCategory = selectedCategoryId
    }
    // Picks the first category once categories arrive, but only while nothing is selected, so a
    // category the caller already chose is kept. The choice is also reported through
    // onCategorySelected, so the caller and the mirror agree. An empty list leaves the selection
    // null.
    LaunchedEffect(categories) {
        if (selectedCategory == null) {
            categories.firstOrNull()?.let {
                selectedCategory = it.categoryId
                onCategorySelected(it.categoryId)
            }
        }
    }

    // Passes the local mirror, not the raw parameter, as the selected category. onCategorySelected
    // is wrapped so the mirror updates before the caller hears of the choice.
    TvLiveBrowser(
        channels = channels,
        categories = categories,
        selectedCategoryId = selectedCategory,
        selectedChannelId = selectedChannelId,
        epgPrograms = epgPrograms,
        epgNow = epgNow,
        totalChannels = totalChannels,
        compact = compact,
        categoryFocusRequester = browserFocusRequester,
        isFavorite = isFavorite,
        onToggleFavorite = onToggleFavorite,
        onCategorySelected = {
            selectedCategory = it
            onCategorySelected(it)
        },
        onStreamFocused = onStreamFocused,
        onPlay = onPlay,
        onGuide = onGuide,
        onCatchup = onCatchup,
        onNavigateLeft = onNavigateLeft,
        onUserInteraction = onUserInteraction,
        previewUrl = previewUrl,
        decodeEpgText = decodeEpgText,
    )
}

/**
 * Plays a stream URL inline with ExoPlayer inside a PlayerView, with volume at full and no
 * on-screen playback controls.
 */
@Composable
fun ChannelVideoPreview(url: String) {
    val context = LocalContext.current
    // One player per URL: when url changes, remember builds and prepares a new ExoPlayer with
    // playWhenReady set, so playback starts once it is ready. The DisposableEffect below is keyed
    // on that player.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            volume = 1f
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }
    // Releases the player when the preview leaves composition or when a new URL replaces the
    // player; without this, the old player would keep running after each channel change.
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    LaunchedEffect(player) {
        player.play()
    }

    // Fixed 16:9 box with rounded corners and a black background, so the panel keeps its size
    // while the stream has no frame yet.
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(9.dp))
            .background(Color.Black),
        factory = {
            PlayerView(it).apply {
                useController = false
                // The factory sets the player once, when the view is created. The update block
                // repeats the assignment, so a new player from a URL change is attached to the
                // same PlayerView.
                this.player = player
            }
        },
        update = {
            it.player = player
        }
    )
}

/**
 * Dialog row whose look follows its own focus state: a focused row gets the primary fill, a white
 * border and bold text, so a D-pad user can see which entry confirm will trigger.
 */
@Composable
fun ContextMenuItem(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Set by onFocusChanged on the Surface and starts false, so no row looks focused until focus
    // actually lands on it.
    var focused by remember { mutableStateOf(false) }
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { focused = it.isFocused }
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (focused) MaterialTheme.colorScheme.primary else Color.Transparent,
        contentColor = if (focused) OnAccent else MaterialTheme.colorScheme.onSurface,
        border = if (focused) BorderStroke(2.dp, Color.White) else null,
    ) {
        Text(
            text,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

/**
 * Side panel for the selected channel: optional live preview, channel name, current programme, a
 * scrolling list of programmes and three buttons. selectedButton chooses the outlined button: 0 is
 * Lire, 1 is the favourite toggle, 2 is Guide, and any other number outlines none.
 */
@Composable
fun LiveDetailsPanel(
    stream: LiveStream?,
    program: EpgProgram?,
    programs: List<EpgProgram>,
    previewUrl: String?,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onPlay: () -> Unit,
    onGuide: () -> Unit,
    decodeEpgText: (String) -> String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selectedButton: Int?,
) {
    // Buttons are driven by the panel's key handler, so they never take focus themselves.
    fun Modifier.tvButton(index: Int, shape: Shape): Modifier {
        // With a null selectedButton the buttons keep normal focus and click behaviour. Any
        // non-null value, including -1, takes them out of the focus order.
        if (selectedButton == null) return this
        return focusProperties { canFocus = false }
            .then(if (selectedButton == index) Modifier.border(3.dp, Color.White, shape) else Modifier)
    }

    Surface(
        modifier = modifier.fillMaxHeight(),
        shape = RoundedCornerShape(12.dp),
        color = SurfaceDark,
        border = BorderStroke(1.dp, PanelBorder),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The preview is built only when a URL is supplied, so a null previewUrl leaves no
            // player running.
            if (previewUrl != null) {
                ChannelVideoPreview(previewUrl)
            }
            // Placeholder title when no stream is selected.
            Text(
                stream?.name ?: "Aucune chaîne",
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Current programme title, decoded and repaired like every EPG string on this screen.
            if (program != null) {
                Text(
                    readableEpgText(program.title.orEmpty(), decodeEpgText),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // weight(1f) gives the list whatever height is left, keeping the button row at the
            // bottom of the panel however many programmes there are. An empty programs list leaves
            // that space blank.
            LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                items(programs) { item ->
                    Text(
                        readableEpgText(item.title.orEmpty(), decodeEpgText),
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            val buttonShape = RoundedCornerShape(9.dp)
            // Buttons are indexed 0, 1, 2 from left to right. This matches how TvLiveBrowser maps
            // selectedDetailsButton to open, favourite toggle and Guide.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onPlay, modifier = Modifier.weight(1f).tvButton(0, buttonShape), shape = buttonShape) {
                    Text("Lire")
                }
                Button(onClick = onToggleFavorite, modifier = Modifier.weight(1f).tvButton(1, buttonShape), shape = buttonShape) {
                    // Label switches between removing and adding, depending on isFavorite.
                    Text(if (isFavorite) "Retirer" else "Favori")
                }
                Button(onClick = onGuide, modifier = Modifier.weight(1f).tvButton(2, buttonShape), shape = buttonShape) {
                    Text("Guide")
                }
            }
        }
    }
}

/**
 * Modal showing the current programme's title and description for a channel. Both dismissal paths,
 * a tap outside or back, and the Fermer button, call the same onDismiss.
 */
@Composable
fun ProgramInfoDialog(
    stream: LiveStream?,
    program: EpgProgram?,
    decodeEpgText: (String) -> String,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fermer") } },
        title = { Text(stream?.name ?: "Programme", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // A null program shows a fixed message. A program with a null title or description
                // shows blank text for that part, because orEmpty turns null into an empty string
                // before decoding.
                if (program == null) {
                    Text("Aucune information disponible pour cette chaîne.")
                } else {
                    Text(
                        readableEpgText(program.title.orEmpty(), decodeEpgText),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                    )
                    // The description gets the same decode-and-repair pass as the title.
                    Text(readableEpgText(program.description.orEmpty(), decodeEpgText))
                }
            }
        },
    )
}

/**
 * Modal action list for one channel, opened with the Menu key on the channel list. Each entry's
 * callback comes from TvLiveBrowser, which closes the menu itself.
 */
@Composable
fun ChannelContextMenu(
    stream: LiveStream,
    isFavorite: Boolean,
    hasArchive: Boolean,
    onPlay: () -> Unit,
    onToggleFavorite: () -> Unit,
    onCatchup: () -> Unit,
    onGuide: () -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    // Moves focus to the first entry once, when the menu first appears, so the remote lands on
    // Lire instead of staying behind the dialog.
    LaunchedEffect(Unit) { focusRequester.requestFocusSafely() }
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = SurfaceDark,
            border = BorderStroke(1.dp, PanelBorder),
        ) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stream.name.orEmpty(), fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                ContextMenuItem("Lire", onPlay, Modifier.focusRequester(focusRequester))
                ContextMenuItem(if (isFavorite) "Retirer des favoris" else "Ajouter aux favoris", onToggleFavorite)
                // Rattrapage appears only for channels with an archive, so the menu has three or
                // four entries.
                if (hasArchive) {
                    ContextMenuItem("Rattrapage", onCatchup)
                }
                ContextMenuItem("Guide", onGuide)
            }
        }
    }
}

/**
 * One channel line: logo, name, current programme with a progress bar, and a heart for favourites.
 * The background has three states: primary when focused, surfaceVariant when only selected,
 * transparent otherwise.
 */
@Composable
fun TvChannelRow(
    stream: LiveStream,
    program: EpgProgram?,
    decodeEpgText: (String) -> String,
    selected: Boolean,
    focused: Boolean,
    isFavorite: Boolean,
    compact: Boolean,
    onClick: () -> Unit,
) {
    // Fraction of the programme already aired, comparing timestamps read as seconds against the
    // wall clock in seconds. Example: start 1000, stop 4600, now 2800 gives 1800 / 3600 = 0.5.
    // Missing or non-numeric timestamps, or a stop not after the start, give 0. Times before the
    // start or after the stop are clamped to 0 or 1. Keyed on program, it is recomputed only when
    // a different program object is passed.
    val progress = remember(program) {
        val start = program?.startTimestamp?.toLongOrNull()
        val stop = program?.stopTimestamp?.toLongOrNull()
        if (start != null && stop != null && stop > start) {
            ((System.currentTimeMillis() / 1000L - start).toFloat() / (stop - start)).coerceIn(0f, 1f)
        } else {
            0f
        }
    }
    // Focused rows use OnAccent on the primary fill. Name and programme text both derive from this
    // colour, so they stay readable on either background.
    val contentColor = if (focused) OnAccent else MaterialTheme.colorScheme.onSurface
    // onTap is the touch path; D-pad confirm on the list is handled by the enclosing channel
    // region, not by each row.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .onTap(onClick),
        shape = RoundedCornerShape(10.dp),
        color = when {
            focused -> MaterialTheme.colorScheme.primary
            selected -> MaterialTheme.colorScheme.surfaceVariant
            else -> Color.Transparent
        },
        contentColor = contentColor,
        border = if (focused) BorderStroke(2.dp, Color.White) else null,
    ) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = if (compact) 6.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GlideImage(
                imageModel = StreamIconProvider(stream, 0),
                modifier = Modifier.size(if (compact) 32.dp else 40.dp).clip(RoundedCornerShape(6.dp)),
                imageOptions = ImageOptions(contentScale = ContentScale.Fit),
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    stream.name.orEmpty(),
                    color = contentColor,
                    fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The programme line and progress bar appear only when an EPG entry exists, so
                // rows without EPG are shorter.
                if (program != null) {
                    Text(
                        readableEpgText(program.title.orEmpty(), decodeEpgText),
                        color = contentColor.copy(alpha = 0.75f),
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(Modifier.height(4.dp))
                    LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth().height(3.dp))
                }
            }
            // Heart shown only for favourites, tinted with contentColor so it follows the focus
            // colouring.
            if (isFavorite) {
                Spacer(Modifier.width(8.dp))
                Icon(Icons.Filled.Favorite, null, tint = contentColor)
            }
        }
    }
}

/**
 * Main TV layout and its whole key model. Four focusable regions keep their own selected index,
 * focus flag and ConfirmLatch: categories, channels, details (absent in compact mode) and the
 * action tabs. Arrow keys change an index inside a region or request focus on a neighbouring
 * region. Confirm keys pass through the region's latch before acting.
 */
@Composable
fun TvLiveBrowser(
    channels: List<LiveStream>,
    categories: List<Category>,
    selectedCategoryId: String?,
    selectedChannelId: Int?,
    epgPrograms: List<EpgProgram>,
    epgNow: Map<Int, EpgProgram>,
    totalChannels: Int?,
    compact: Boolean,
    categoryFocusRequester: FocusRequester,
    isFavorite: (Int) -> Boolean,
    onToggleFavorite: (LiveStream) -> Unit,
    onCategorySelected: (String) -> Unit,
    onStreamFocused: (LiveStream) -> Unit,
    onPlay: (LiveStream) -> Unit,
    onGuide: (LiveStream) -> Unit,
    onCatchup: (LiveStream) -> Unit,
    onNavigateLeft: () -> Unit,
    onUserInteraction: () -> Unit,
    previewUrl: (LiveStream) -> String?,
    decodeEpgText: (String) -> String,
) {
    // Requesters for the regions owned here. The categories region uses categoryFocusRequester,
    // supplied by the caller.
    val channelsFocusRequester = remember { FocusRequester() }
    val detailsFocusRequester = remember { FocusRequester() }
    val tabsFocusRequester = remember { FocusRequester() }
    val categoriesListState = rememberLazyListState()
    val channelsListState = rememberLazyListState()
    // One latch per region. Each is reset when its region gains focus, and a region's confirm
    // action runs only when its latch accepts the key event.
    val categoriesLatch = remember { ConfirmLatch() }
    val channelsLatch = remember { ConfirmLatch() }
    val detailsLatch = remember { ConfirmLatch() }
    val tabsLatch = remember { ConfirmLatch() }
    var categoriesFocused by remember { mutableStateOf(false) }
    var channelsFocused by remember { mutableStateOf(false) }
    var detailsFocused by remember { mutableStateOf(false) }
    var tabsFocused by remember { mutableStateOf(false) }
    // Highlight position in the categories list while that column is focused. It is separate from
    // the chosen category, which is selectedCategoryId.
    var selectedCategoryIndex by remember { mutableIntStateOf(0) }
    // Index into channels of the selected channel. The details panel, the tab actions and the Menu
    // key all work on selectedStream, which is derived from it.
    var selectedChannelIndex by remember { mutableIntStateOf(0) }
    var selectedDetailsButton by remember { mutableIntStateOf(0) }
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    // Region to hand focus back to after the quick menu or a dialog closes. Each region writes
    // itself here when it gains focus; it starts as the channel list.
    var lastFocusedRequester by remember { mutableStateOf(channelsFocusRequester) }
    // Set by open; while it is true, open returns at once, so a repeated confirm does not call
    // onPlay twice.
    var opening by remember { mutableStateOf(false) }
    var showProgramInfo by remember { mutableStateOf(false) }
    // Counter bumped by dialogs when they close. Each increment re-runs the restore effect below,
    // and starting at 0 lets that effect skip the first composition.
    var focusRestoreRequest by remember { mutableIntStateOf(0) }
    // Digits typed on the remote. The root key handler collects them, and the effect that opens a
    // channel by position consumes them.
    var channelNumber by remember { mutableStateOf("") }
    var contextStream by remember { mutableStateOf<LiveStream?>(null) }

    // Position of the chosen category, or 0 when none matches or the list is empty. It seeds the
    // highlight when the column gains focus.
    val categoryIndex = categories.indexOfFirst { it.categoryId == selectedCategoryId }.coerceAtLeast(0)
    // Null when channels is empty or the index is past the end of a shorter list.
    val selectedStream = channels.getOrNull(selectedChannelIndex)
    // A channel whose tvArchive is null or 0 has no catch-up.
    val hasArchive = (selectedStream?.tvArchive ?: 0) > 0
    // The labels double as action names for runAction. Rattrapage is inserted third only for
    // archived channels, so the list has 4 or 5 entries and Favoris sits at index 3 or 2.
    // selectedTabIndex is not remapped when this changes; it is only clamped when the bar gains
    // focus.
    val tabs = remember(hasArchive) {
        buildList {
            add("Filtrer")
            add("Guide")
            if (hasArchive) add("Rattrapage")
            add("Favoris")
            add("Détails")
        }
    }
    // Last category/size pair seen by the effect below. It starts as a string with no colon, and
    // every real key contains one, so the first run never matches it.
    var channelsKey by remember { mutableStateOf("\u0000") }

    // Reselects the channel when the category or the list length changes. The index becomes the
    // position of selectedChannelId, or 0 if that id is absent. Example: category "5" with 120
    // channels gives the key "5:120". A refresh that delivers 120 channels again keeps the user's
    // current index; a new category or a size change resets it.
    LaunchedEffect(channels, selectedCategoryId) {
        val key = "$selectedCategoryId:${channels.size}"
        if (channelsKey == key) return@LaunchedEffect
        channelsKey = key
        selectedChannelIndex = channels.indexOfFirst { it.streamId == selectedChannelId }.coerceAtLeast(0)
    }

    // The stream last reported through onStreamFocused by the selection effect. open uses it to
    // avoid reporting the same stream twice, and the details panel shows epgPrograms only for it.
    // previewStreamId gates the preview URL the same way.
    var focusedStreamId by remember { mutableStateOf<Int?>(null) }
    var previewStreamId by remember { mutableStateOf<Int?>(null) }

    // Single path for starting playback: confirm on the list, row taps, the Lire button, the
    // context menu and typed numbers all call it.
    fun open(stream: LiveStream) {
        if (opening) return
        opening = true
        // Reports the stream first if the selection effect has not already done so, so
        // onStreamFocused always comes before onPlay.
        if (focusedStreamId != stream.streamId) {
            onStreamFocused(stream)
        }
        onPlay(stream)
    }

    // Runs an action by its tab label; the Guide and Info keys and the details buttons use it too.
    // Filtrer moves focus to the categories column only when categories exist. Rattrapage does
    // nothing for channels without an archive. A null stream makes Guide, Rattrapage and Favoris
    // do nothing, while Détails opens the programme dialog anyway. Unknown labels do nothing.
    fun runAction(stream: LiveStream?, action: String) {
        when (action) {
            "Filtrer" -> if (categories.isNotEmpty()) categoryFocusRequester.requestFocusSafely()
            "Guide" -> stream?.let(onGuide)
            "Rattrapage" -> stream?.takeIf { (it.tvArchive ?: 0) > 0 }?.let(onCatchup)
            "Favoris" -> stream?.let(onToggleFavorite)
            "Détails" -> showProgramInfo = true
        }
    }

    // Runs whenever the selected stream id changes, including the first non-null selection. It
    // tells the caller through onStreamFocused, then records the id, so the details panel may show
    // epgPrograms and the preview for this stream. A null stream leaves the recorded ids
    // unchanged.
    LaunchedEffect(selectedStream?.streamId) {
        val stream = selectedStream ?: return@LaunchedEffect
        previewStreamId = null
        onStreamFocused(stream)
        focusedStreamId = stream.streamId
        previewStreamId = stream.streamId
    }

    // Initial focus goes to the channel list, unless a region already took focus during the first
    // composition.
    LaunchedEffect(Unit) {
        if (!categoriesFocused && !channelsFocused && !detailsFocused && !tabsFocused) {
            channelsFocusRequester.requestFocusSafely()
        }
    }

    QuickMenuScreen(false)
    // Reading closedCount here makes this composable recompose when the quick menu closes. The
    // effect then returns focus to the last region; on first composition it also runs, targeting
    // the channel list.
    val menuClosedCount = QuickMenu.closedCount.intValue
    LaunchedEffect(menuClosedCount) {
        lastFocusedRequester.requestFocusSafely()
    }
    // Runs on each dialog close that bumps the counter; the > 0 test skips the run at first
    // composition.
    LaunchedEffect(focusRestoreRequest) {
        if (focusRestoreRequest > 0) lastFocusedRequester.requestFocusSafely()
    }
    // Typed digits are a 1-based position in the current list, not a streamId. "12" opens
    // channels[11]. The buffer is cleared only on a match, so "0" or an out-of-range number keeps
    // collecting digits. A valid position that a further digit could still extend waits briefly
    // for that digit, so with 40 channels typing "1" then "2" opens channels[11].
    LaunchedEffect(channelNumber, channels) {
        val number = channelNumber.toIntOrNull() ?: return@LaunchedEffect
        val stream = channels.getOrNull(number - 1) ?: return@LaunchedEffect
        // With 40 channels, "5" opens at once because 50 > 40, while "3" waits because 30 <= 40.
        // Another digit changes channelNumber, which cancels this delayed run and starts a new one
        // with the longer number.
        if (number * 10 <= channels.size) delay(1500)
        open(stream)
        // Clearing the buffer re-runs the effect, which returns at once because the empty string
        // is not a number.
        channelNumber = ""
    }
    // Keeps the highlighted category on screen. The index is clamped, so a list that has shrunk is
    // never asked to scroll past its end.
    LaunchedEffect(selectedCategoryIndex, categoriesFocused, categories.size) {
        if (categories.isEmpty()) return@LaunchedEffect
        categoriesListState.animateScrollToItem(selectedCategoryIndex.coerceIn(0, categories.lastIndex))
    }
    // Same for the channel list. Because it is keyed on the list too, a new category's list
    // scrolls to the channel that was reselected.
    LaunchedEffect(selectedChannelIndex, channels) {
        if (channels.isEmpty()) return@LaunchedEffect
        channelsListState.animateScrollToItem(selectedChannelIndex.coerceIn(0, channels.lastIndex))
    }

    // The height check applies only to non-compact layouts; compact ones already use the small
    // sizes, so it stays false there. Example: 1280x540 dp is not compact (540 >= 480) but is
    // compactHeight (540 < 600).
    val compactHeight = if (!compact) LocalConfiguration.current.screenHeightDp < 600 else false

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(if (!compact && !compactHeight) 20.dp else 12.dp)
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // This preview handler on the root sees key-down events before any region's
                // onKeyEvent. So digits, Guide and Info work whichever region has focus, and those
                // keys never reach the region handlers. Keys that produce no character, such as
                // arrows, do not count as digits and fall through.
                val typed = event.utf16CodePoint.toChar()
                when {
                    typed.isDigit() -> {
                        // Appends the digit: "1" then "2" makes "12", which the header shows and
                        // the number effect picks up.
                        channelNumber += typed
                        true
                    }
                    event.key == Key.Guide -> {
                        runAction(selectedStream, "Guide")
                        true
                    }
                    event.key == Key.Info -> {
                        runAction(selectedStream, "Détails")
                        true
                    }
                    else -> false
                }
            },
    ) {
        // Header with the title, the total count and the number being typed.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
            Icon(Icons.Filled.Tune, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(10.dp))
            Text(
                "Direct",
                style = if (compactHeight) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.width(12.dp))
            // Shows totalChannels as given by the caller, not the size of channels.
            Text(
                if (totalChannels != null) "$totalChannels chaînes" else "Total indisponible",
                color = MaterialTheme.colorScheme.primary,
            )
            if (channelNumber.isNotBlank()) {
                Spacer(Modifier.width(12.dp))
                Text("Chaîne $channelNumber", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(Modifier.height(if (compact) 10.dp else if (compactHeight) 6.dp else 18.dp))
        Row(
            Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(if (!compact) 16.dp else 10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Categories column, weighted 0.9 against 1.9 or 2.1 for channels and 1.2 for details.
            // Its key handler moves selectedCategoryIndex; the chosen category changes only on
            // confirm or tap.
            Surface(
                modifier = Modifier
                    .weight(0.9f)
                    .fillMaxHeight()
                    .focusRequester(categoryFocusRequester)
                    .onFocusChanged {
                        categoriesFocused = it.isFocused
                        if (it.isFocused) {
                            // On gaining focus the highlight jumps to the chosen category, so
                            // returning from the channel list starts at the current category
                            // rather than where the highlight was left.
                            selectedCategoryIndex = categoryIndex
                            lastFocusedRequester = categoryFocusRequester
                            categoriesLatch.reset()
                            onUserInteraction()
                        }
                    }
                    .onKeyEvent { event ->
                        val confirm = event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
                        // Confirm keys are consumed on every event type, down and up, so they stop
                        // here. The action runs only when the latch accepts the event.
                        if (confirm) {
                            if (categoriesLatch.accept(event)) {
                                categories.getOrNull(selectedCategoryIndex)?.let {
                                    // Reports the category only when it differs from the chosen
                                    // one, but moves focus to the channel list either way. An
                                    // empty list does nothing.
                                    if (it.categoryId != selectedCategoryId) onCategorySelected(it.categoryId)
                                    channelsFocusRequester.requestFocusSafely()
                                }
                            }
                            return@onKeyEvent true
                        }
                        // The handlers below react to key-down only; other non-confirm events are
                        // passed on.
                        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        when (event.key) {
                            Key.DirectionUp -> {
                                selectedCategoryIndex = (selectedCategoryIndex - 1).coerceAtLeast(0)
                                true
                            }
                            Key.DirectionDown -> {
                                // Down at the last category leaves the column for the action bar.
                                if (selectedCategoryIndex < categories.lastIndex) {
                                    selectedCategoryIndex += 1
                                } else {
                                    tabsFocusRequester.requestFocusSafely()
                                }
                                true
                            }
                            Key.DirectionRight -> {
                                channelsFocusRequester.requestFocusSafely()
                                true
                            }
                            Key.DirectionLeft -> {
                                // Left from the categories column leaves the browser through
                                // onNavigateLeft.
                                onNavigateLeft()
                                true
                            }
                            else -> false
                        }
                    }
                    .focusable(),
                shape = RoundedCornerShape(12.dp),
                color = SurfaceDark,
                border = BorderStroke(
                    1.dp,
                    if (categoriesFocused) MaterialTheme.colorScheme.primary.copy(alpha = 0.55f) else PanelBorder,
                ),
            ) {
                Column(Modifier.padding(if (compactHeight) 8.dp else 12.dp)) {
                    Text("Catégories", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    LazyColumn(state = categoriesListState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Items are drawn, never focused. highlighted needs both column focus and
                        // a matching index; selected marks the chosen category even when the
                        // column is unfocused.
                        itemsIndexed(categories) { index, category ->
                            val highlighted = categoriesFocused && index == selectedCategoryIndex
                            val selected = category.categoryId == selectedCategoryId
                            // A tap selects the category directly, without moving focus or the
                            // highlight.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .onTap { onCategorySelected(category.categoryId) },
                                shape = RoundedCornerShape(8.dp),
                                color = when {
                                    highlighted -> MaterialTheme.colorScheme.primary
                                    selected -> MaterialTheme.colorScheme.surfaceVariant
                                    else -> Color.Transparent
                                },
                                contentColor = if (highlighted) OnAccent else MaterialTheme.colorScheme.onSurface,
                            ) {
                                Text(
                                    category.categoryName.orEmpty(),
                                    Modifier.padding(horizontal = 10.dp, vertical = if (compactHeight) 6.dp else 10.dp),
                                    fontWeight = if (highlighted || selected) FontWeight.Bold else FontWeight.Normal,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                }
            }

            // Channel list region, wider in compact mode because the details panel is absent.
            Surface(
                modifier = Modifier
                    .weight(if (compact) 2.1f else 1.9f)
                    .fillMaxHeight()
                    .focusRequester(channelsFocusRequester)
                    .onFocusChanged {
                        channelsFocused = it.isFocused
                        if (it.isFocused) {
                            lastFocusedRequester = channelsFocusRequester
                            channelsLatch.reset()
                            onUserInteraction()
                        }
                    }
                    .onKeyEvent { event ->
                        val confirm = event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
                        if (confirm) {
                            if (channelsLatch.accept(event)) {
                                // Confirm opens the selected channel; on an empty list nothing
                                // happens.
                                selectedStream?.let { open(it) }
                            }
                            return@onKeyEvent true
                        }
                        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        when (event.key) {
                            Key.DirectionUp -> {
                                selectedChannelIndex = (selectedChannelIndex - 1).coerceAtLeast(0)
                                true
                            }
                            Key.DirectionDown -> {
                                // Down at the last channel moves to the action bar.
                                if (selectedChannelIndex < channels.lastIndex) {
                                    selectedChannelIndex += 1
                                } else {
                                    tabsFocusRequester.requestFocusSafely()
                                }
                                true
                            }
                            Key.DirectionLeft -> {
                                categoryFocusRequester.requestFocusSafely()
                                true
                            }
                            Key.DirectionRight -> {
                                // In compact mode there is no details panel, so Right is consumed
                                // but does nothing.
                                if (!compact) detailsFocusRequester.requestFocusSafely()
                                true
                            }
                            Key.Menu -> {
                                // Menu opens the context menu for the selected channel. With no
                                // selected stream nothing appears, because the dialog is drawn
                                // only for a non-null contextStream.
                                contextStream = selectedStream
                                true
                            }
                            else -> false
                        }
                    }
                    .focusable(),
                shape = RoundedCornerShape(12.dp),
                color = SurfaceDark,
                border = BorderStroke(
                    1.dp,
                    if (channelsFocused) MaterialTheme.colorScheme.primary.copy(alpha = 0.55f) else PanelBorder,
                ),
            ) {
                LazyColumn(
                    state = channelsListState,
                    modifier = Modifier.padding(if (compactHeight) 6.dp else 8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Rows take their size from the height-based compactHeight, not from compact.
                    // A row click selects the row and opens it, which covers touch input.
                    itemsIndexed(channels) { index, stream ->
                        TvChannelRow(
                            stream = stream,
                            program = epgNow[stream.streamId],
                            decodeEpgText = decodeEpgText,
                            selected = index == selectedChannelIndex,
                            focused = channelsFocused && index == selectedChannelIndex,
                            isFavorite = isFavorite(stream.streamId),
                            compact = compactHeight,
                            onClick = {
                                selectedChannelIndex = index
                                open(stream)
                            },
                        )
                    }
                }
            }

            // The details region exists only in non-compact layouts, so detailsFocusRequester is
            // attached only there.
            if (!compact) {
                Box(
                    Modifier
                        .weight(1.2f)
                        .fillMaxHeight()
                        .focusRequester(detailsFocusRequester)
                        .onFocusChanged {
                            detailsFocused = it.isFocused
                            if (it.isFocused) {
                                // Each entry into the panel starts on the first button, Lire.
                                selectedDetailsButton = 0
                                lastFocusedRequester = detailsFocusRequester
                                detailsLatch.reset()
                                onUserInteraction()
                            }
                        }
                        .onKeyEvent { event ->
                            val confirm = event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
                            if (confirm) {
                                if (detailsLatch.accept(event)) {
                                    // 0 opens, 1 toggles the favourite, and any other value runs
                                    // Guide. The arrow keys keep selectedDetailsButton between 0
                                    // and 2.
                                    when (selectedDetailsButton) {
                                        0 -> selectedStream?.let { open(it) }
                                        1 -> selectedStream?.let(onToggleFavorite)
                                        else -> runAction(selectedStream, "Guide")
                                    }
                                }
                                return@onKeyEvent true
                            }
                            if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                            when (event.key) {
                                Key.DirectionLeft -> {
                                    // Left from the first button goes back to the channel list.
                                    if (selectedDetailsButton > 0) {
                                        selectedDetailsButton -= 1
                                    } else {
                                        channelsFocusRequester.requestFocusSafely()
                                    }
                                    true
                                }
                                Key.DirectionRight -> {
                                    // Right stops at the Guide button, index 2.
                                    selectedDetailsButton = (selectedDetailsButton + 1).coerceAtMost(2)
                                    true
                                }
                                Key.DirectionDown -> {
                                    tabsFocusRequester.requestFocusSafely()
                                    true
                                }
                                else -> false
                            }
                        }
                        .focusable(),
                ) {
                    // Local copy, so every callback below refers to the same stream captured in
                    // this composition.
                    val stream = selectedStream
                    // selectedButton is -1 while the panel lacks focus, which outlines no button.
                    // Being non-null, it also keeps the buttons themselves out of the focus order.
                    // The programme list appears only when focusedStreamId matches this stream,
                    // and the preview only when previewStreamId does.
                    LiveDetailsPanel(
                        stream = stream,
                        program = stream?.let { epgNow[it.streamId] },
                        programs = if (stream != null && focusedStreamId == stream.streamId) epgPrograms else emptyList(),
                        previewUrl = stream?.takeIf { it.streamId == previewStreamId }?.let(previewUrl),
                        isFavorite = stream != null && isFavorite(stream.streamId),
                        onToggleFavorite = { stream?.let(onToggleFavorite) },
                        onPlay = { stream?.let { open(it) } },
                        onGuide = { runAction(stream, "Guide") },
                        decodeEpgText = decodeEpgText,
                        selectedButton = if (detailsFocused) selectedDetailsButton else -1,
                    )
                }
            }
        }

        Spacer(Modifier.height(if (compact) 8.dp else if (compactHeight) 6.dp else 14.dp))
        // Action bar region whose labels come from tabs.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(tabsFocusRequester)
                .onFocusChanged {
                    tabsFocused = it.isFocused
                    if (it.isFocused) {
                        // Clamped on entry because tabs can shrink from 5 to 4 when the selected
                        // channel has no archive: an index of 4 becomes 3.
                        selectedTabIndex = selectedTabIndex.coerceIn(0, tabs.lastIndex)
                        lastFocusedRequester = tabsFocusRequester
                        tabsLatch.reset()
                        onUserInteraction()
                    }
                }
                .onKeyEvent { event ->
                    val confirm = event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
                    if (confirm) {
                        if (tabsLatch.accept(event)) {
                            // Runs the label at the highlighted index against the currently
                            // selected channel.
                            tabs.getOrNull(selectedTabIndex)?.let { runAction(selectedStream, it) }
                        }
                        return@onKeyEvent true
                    }
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                    when (event.key) {
                        Key.DirectionLeft -> {
                            selectedTabIndex = (selectedTabIndex - 1).coerceAtLeast(0)
                            true
                        }
                        Key.DirectionRight -> {
                            selectedTabIndex = (selectedTabIndex + 1).coerceAtMost(tabs.lastIndex)
                            true
                        }
                        Key.DirectionUp -> {
                            // Up returns to the channel list, whichever region focus came from.
                            channelsFocusRequester.requestFocusSafely()
                            true
                        }
                        else -> false
                    }
                }
                .focusable(),
            shape = RoundedCornerShape(11.dp),
            color = SurfaceDark,
            border = BorderStroke(
                1.dp,
                if (tabsFocused) MaterialTheme.colorScheme.primary.copy(alpha = 0.55f) else PanelBorder,
            ),
        ) {
            Row(Modifier.padding(6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A tap on a tab runs its action directly, without moving focus.
                tabs.forEachIndexed { index, tab ->
                    val highlighted = tabsFocused && index == selectedTabIndex
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .onTap { runAction(selectedStream, tab) },
                        shape = RoundedCornerShape(8.dp),
                        color = if (highlighted) MaterialTheme.colorScheme.primary else Color.Transparent,
                        contentColor = if (highlighted) OnAccent else MaterialTheme.colorScheme.onSurface,
                    ) {
                        Text(
                            tab,
                            Modifier.padding(vertical = if (compactHeight) 8.dp else 12.dp),
                            textAlign = TextAlign.Center,
                            fontWeight = if (highlighted) FontWeight.Bold else FontWeight.Normal,
                        )
                    }
                }
            }
        }
    }

    // Context menu shown while contextStream is set, and each choice clears it. The favourite
    // toggle and dismissal also bump focusRestoreRequest, so focus returns to the last region.
    // Play, catch-up and guide leave focus to what those callbacks do.
    contextStream?.let { selected ->
        ChannelContextMenu(
            stream = selected,
            isFavorite = isFavorite(selected.streamId),
            hasArchive = (selected.tvArchive ?: 0) > 0,
            onPlay = {
                contextStream = null
                open(selected)
            },
            onToggleFavorite = {
                onToggleFavorite(selected)
                contextStream = null
                focusRestoreRequest += 1
            },
            onCatchup = {
                contextStream = null
                onCatchup(selected)
            },
            onGuide = {
                contextStream = null
                onGuide(selected)
            },
            onDismiss = {
                contextStream = null
                focusRestoreRequest += 1
            },
        )
    }
    // Programme dialog for the selected channel, opened by the Détails tab or the Info key.
    // Closing it restores focus through the counter.
    if (showProgramInfo) {
        ProgramInfoDialog(
            stream = selectedStream,
            program = selectedStream?.let { epgNow[it.streamId] },
            decodeEpgText = decodeEpgText,
            onDismiss = {
                showProgramInfo = false
                focusRestoreRequest += 1
            },
        )
    }
}

// Repairs UTF-8 text that was wrongly decoded as Latin-1.
fun readableEpgText(text: String, decode: (String) -> String): String {
    // The caller's decoder runs first and the result is trimmed. Text that is blank, or has none
    // of the three marker characters, is returned as is.
    val decoded = decode(text).trim()
    // These characters appear when UTF-8 multibyte sequences are read as Latin-1: "é" (bytes C3
    // A9) shows up as "Ã©". 'â' also occurs in genuine French text such as "château", which then
    // goes through the repair attempt too.
    if (decoded.isBlank() || !(decoded.contains('Ã') || decoded.contains('Â') || decoded.contains('â'))) {
        return decoded
    }
    val repaired = runCatching {
        // Encoding back to Latin-1 recovers the original bytes, and reading them as UTF-8 gives
        // "é" again, so "Ã©tÃ©" becomes "été". Characters outside Latin-1 cannot be mapped back
        // and are replaced during encoding.
        String(decoded.toByteArray(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
    }.getOrNull()
    // A genuine "château" does not form valid UTF-8 once turned into Latin-1 bytes. Decoding then
    // yields the replacement character U+FFFD, and the decoded text is kept unchanged.
    return if (repaired != null && !repaired.contains('\uFFFD')) repaired else decoded
}
