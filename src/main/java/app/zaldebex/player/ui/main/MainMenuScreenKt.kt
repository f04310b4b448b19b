package app.zaldebex.player.ui.main

import android.view.LayoutInflater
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.zaldebex.player.R
import app.zaldebex.player.ui.requestFocusSafely
import coil.compose.AsyncImage

// This file holds one part of the MainMenuScreen file-level declarations. It covers the header
// click handlers, the direct channel band and the live channel card preview.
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
 * Each focus handler only forwards its requester to requestFocusSafely.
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
            itemsIndexed(channels) { index, channel ->
                val focusedState = remember { mutableStateOf(false) }
                // Set on the first load error and never cleared, so the logo stays hidden for that
                // item slot.
                val logoFailedState = remember { mutableStateOf(false) }
                val isFocused = directChannelLambda103(focusedState)
                // A focused card grows from 220 to 280 dp wide, and its logo area from 124 to 158
                // dp tall.
                val cardWidth = if (isFocused) 280.dp else 220.dp
                val imageHeight = if (isFocused) 158.dp else 124.dp
                // Only the card at index 0 carries the shared focusRequester, so requests on it
                // target the first channel. With an empty list it is attached to no card.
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

private fun directChannelLambda103(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun directChannelLambda104(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun directChannelLambda106(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun directChannelLambda107(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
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
    // Keyed on url, so a new stream starts hidden again until its own first frame renders.
    var renderedFirstFrame by remember(url) { mutableStateOf(false) }

    // Keyed on url only. A new url builds a new player. Changing maxVideoWidth or maxVideoHeight
    // alone keeps the existing player and its old size cap.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            volume = 0f
            // Track selection skips video renditions larger than the cap, 854x480 by default, so a
            // preview never picks a larger rendition.
            trackSelectionParameters = trackSelectionParameters.buildUpon()
                .setMaxVideoSize(maxVideoWidth, maxVideoHeight)
                .build()
            // The media item is set before prepare so that preparation loads this url.
            setMediaItem(MediaItem.fromUri(url))
            addListener(object : Player.Listener {
                override fun onRenderedFirstFrame() {
                    // This switches the view's alpha to 1. Until then the view stays invisible, so
                    // no empty surface shows while the stream buffers.
                    renderedFirstFrame = true
                }
            })
            prepare()
            playWhenReady = true
        }
    }

    // Keyed on player, so the old player is stopped and released both when the url changes and
    // when the preview leaves the composition.
    DisposableEffect(player) {
        onDispose {
            player.stop()
            player.release()
        }
    }

    // The factory runs once per view. Later recompositions only reach update.
    AndroidView(
        factory = { ctx ->
            val view = LayoutInflater.from(ctx).inflate(R.layout.preview_player_view, null) as PlayerView
            view.player = player
            view
        },
        update = { view ->
            if (view.player !== player) {
                // After a url change, the existing view is rebound to the new player. The identity
                // check skips the assignment when the player is unchanged.
                view.player = player
            }
        },
        modifier = modifier.alpha(if (renderedFirstFrame) 1f else 0f)
    )
}
