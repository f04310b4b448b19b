/*
 * Builds the catch-up guide's Compose pieces: an entry screen that hands all its arguments to
 * TvCatchupBrowser, a details panel for one program, a muted video preview, two focus-border
 * modifiers and a time formatter. The details panel shows the preview, or the channel icon when
 * there is no preview, above the program text, then a play button and a back button. Its buttons
 * work in one of two modes set by cursorIndex: with no index they take real focus and use
 * tvGuideFocus, and with an index they cannot take focus and tvCursorButton draws the highlight.
 * The preview owns one ExoPlayer for each URL and stops it when VpnCurfew emits a closing event.
 */
package app.zaldebex.player.ui.epg

import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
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
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.utils.VpnCurfew
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun EPGScreen(
    channelName: String?,
    channelIcon: String?,
    programs: List<EpgProgram>,
    isCatchup: Boolean,
    hasArchive: Boolean,
    cleanText: (String?) -> String,
    categories: List<Category>,
    channels: List<LiveStream>,
    selectedStreamId: Int?,
    onSelectChannel: (LiveStream) -> Unit,
    focusProgramStart: String?,
    selectedDayIndex: Int,
    onSelectProgram: (EpgProgram, Int) -> Unit,
    onSelectDay: (Int) -> Unit,
    programDetails: (EpgProgram) -> String?,
    onPlayProgram: (EpgProgram) -> Unit,
    onWatchLive: () -> Unit,
) {
    val selectedProgram = remember { mutableStateOf<EpgProgram?>(null) }
    val dayIndex = remember { mutableIntStateOf(selectedDayIndex) }
    val categoryFilter = remember { mutableStateOf("all") }
    val dayListState = rememberLazyListState()
    val programListState = rememberLazyListState()
    val focusedIndex = remember { mutableIntStateOf(-1) }
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    // Passes every argument through in the same order, with a trailing true, so all behaviour
    // lives in TvCatchupBrowser.
    TvCatchupBrowser(
        channelName,
        channelIcon,
        programs,
        isCatchup,
        hasArchive,
        cleanText,
        categories,
        channels,
        selectedStreamId,
        onSelectChannel,
        focusProgramStart,
        selectedDayIndex,
        onSelectProgram,
        onSelectDay,
        programDetails,
        onPlayProgram,
        onWatchLive,
        true
    )
}

@Composable
fun CatchupDetailsPanel(
    channelName: String?,
    channelIcon: String?,
    program: EpgProgram?,
    cleanText: (String?) -> String,
    previewUrl: String?,
    canPlay: Boolean,
    onBack: () -> Unit,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
    cursorIndex: Int?,
) {
    Surface(
        modifier = modifier.fillMaxHeight(),
        shape = RoundedCornerShape(12.dp),
        color = SurfaceDark,
        border = BorderStroke(1.dp, PanelBorder)
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            // A live preview needs both a program and a non-blank URL; otherwise a 16:9 box with
            // the channel icon fits the same space so the layout does not jump.
            if (program != null && !previewUrl.isNullOrBlank()) {
                CatchupVideoPreview(previewUrl)
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(9.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    GlideImage(
                        imageModel = { channelIcon },
                        modifier = Modifier.fillMaxSize(),
                        imageOptions = ImageOptions(contentScale = ContentScale.Fit)
                    )
                }
            }
            // In cursor mode, short screens get a tighter layout.
            val compact = cursorIndex != null && LocalConfiguration.current.screenHeightDp < 600
            // weight(1f) gives the text block whatever height remains between the preview and the
            // buttons, and clipToBounds cuts off overflowing text so the buttons below stay
            // visible.
            Column(modifier = Modifier.weight(1f).clipToBounds()) {
                Spacer(Modifier.height(if (compact) 8.dp else 16.dp))
                Text(
                    text = cleanText(program?.title),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (compact) 2 else 3,
                    style = if (compact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(if (compact) 4.dp else 8.dp))
                // Only the start time is shown (end = false); with no program the time is null.
                val time = program?.let { formatEpgTime(it, false) }
                // With a null channel name this falls back to "Guide TV", and a null time leaves
                // nothing after the bullet.
                Text(
                    text = "${channelName ?: "Guide TV"} \u2022 ${time ?: ""}",
                    color = MaterialTheme.colorScheme.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.height(if (compact) 8.dp else 16.dp))
                // A blank cleaned description, including when no program is selected, is replaced
                // with a prompt asking the user to pick a program.
                Text(
                    text = cleanText(program?.description)
                        .ifBlank { "S\u00e9lectionnez un programme pour afficher ses informations." },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (compact) 3 else 6
                )
            }
            // When playback is not allowed, a note replaces the play button, but the back button
            // is still shown.
            if (canPlay) {
                Button(
                    onClick = onPlay,
                    modifier = if (cursorIndex == null) {
                        Modifier.fillMaxWidth().tvGuideFocus()
                    } else {
                        // Cursor index 0 highlights the play button and index 1 the back button,
                        // so index 0 highlights nothing when canPlay is false.
                        tvCursorButton(Modifier.fillMaxWidth(), cursorIndex == 0)
                    }
                ) {
                    Text("Regarder")
                }
            } else {
                Text(
                    text = "Lecture disponible pour les \u00e9missions enregistr\u00e9es.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            TextButton(
                onClick = onBack,
                modifier = if (cursorIndex == null) {
                    Modifier.align(Alignment.CenterHorizontally).tvGuideFocus()
                } else {
                    tvCursorButton(Modifier.align(Alignment.CenterHorizontally), cursorIndex == 1)
                }
            ) {
                Text("Retour")
            }
        }
    }
}

@androidx.annotation.OptIn(UnstableApi::class)
@Composable
fun CatchupVideoPreview(url: String) {
    val context = LocalContext.current
    // Keyed on url, so a new URL builds a new player. Volume 0 mutes it, and prepare with
    // playWhenReady makes it start on its own.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            volume = 0f
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }
    // Also keyed on the player, so when the URL changes the old player is released before the new
    // effect starts, and leaving composition releases the current one.
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    // Stops the preview each time VpnCurfew emits a closing event.
    LaunchedEffect(player) {
        // collect suspends for the life of the effect and is cancelled when the player changes.
        // stop() halts playback without releasing; release is left to the DisposableEffect above.
        VpnCurfew.closing.collect { player.stop() }
    }
    // factory runs once for the view, so update rebinds the view when remember(url) yields a new
    // player.
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                this.player = player
                useController = false
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(9.dp))
            .background(Color.Black),
        update = { it.player = player }
    )
}

/**
 * Not composable and keeps no state. canFocus = false stops the D-pad from landing here, so the
 * only highlight is the 3dp border, white when selected and transparent otherwise.
 * RoundedCornerShape(50) gives pill-shaped corners at 50 percent.
 */
fun tvCursorButton(modifier: Modifier, selected: Boolean): Modifier = modifier
    .focusProperties({ canFocus = false })
    .border(
        width = 3.dp,
        color = if (selected) Color.White else Color.Transparent,
        shape = RoundedCornerShape(50)
    )

/**
 * Composable because it remembers its own focus flag, so each call site tracks its own focus.
 * onFocusChanged comes before border so the flag drives a white 2dp border while focused.
 */
@Composable
fun Modifier.tvGuideFocus(): Modifier {
    var focused by remember { mutableStateOf(false) }
    return onFocusChanged { focused = it.isFocused }
        .border(
            width = 2.dp,
            color = if (focused) Color.White else Color.Transparent,
            shape = RoundedCornerShape(9.dp)
        )
}

/**
 * Picks the stop timestamp when end is true, else the start one. A numeric string is read as epoch
 * seconds and multiplied by 1000 for Date, then formatted as HH:mm in the device's default time
 * zone; for example "3600" gives "01:00" in UTC. A null or non-numeric timestamp falls back to the
 * raw end or start text, and a null or blank value there yields "--:--".
 */
fun formatEpgTime(program: EpgProgram, end: Boolean): String {
    val timestamp = if (end) program.stopTimestamp else program.startTimestamp
    timestamp?.toLongOrNull()?.let { seconds ->
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(seconds * 1000L))
    }
    return (if (end) program.end else program.start).orEmpty().ifBlank { "--:--" }
}
