/*
 * Draws the details panel for one live channel: a prompt when no channel is selected, otherwise a
 * preview area, the channel name, the current and next guide entries, and a row of action buttons.
 * All data and actions come in as parameters, so the panel keeps no state of its own and each
 * click only calls back to the caller. It works out the next program from the list and chooses a
 * compact layout from focus mode and screen height. Buttons carry indexes 0, 1 and 2 so that
 * tvButton can draw a border on the one matching focusedButton. Guide text passes through
 * readableEpgText with the caller's decodeText before display.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream

import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun LiveDetailsPanelContent(
    stream: LiveStream?,
    programs: List<EpgProgram>,
    focusedButton: Int?,
    previewUrl: String?,
    onCatchup: () -> Unit,
    currentProgram: EpgProgram?,
    decodeText: (String) -> String,
    onPlay: () -> Unit,
    onToggleFavorite: () -> Unit,
    isFavorite: Boolean,
) {
    // With no stream the panel shows only the centred prompt, with no buttons or guide text.
    if (stream == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                "S\u00e9lectionnez une cha\u00eene",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    } else {
        // Times are compared in epoch seconds, read by parsing startTimestamp strings. For
        // example, with now 5000 and starts "4000", "6000" and "7000", the filter keeps 6000 and
        // 7000 and minByOrNull picks 6000. A null or non-numeric start becomes 0, so that program
        // is dropped.
        val now = System.currentTimeMillis() / 1000L
        // The upcoming program is the one with the earliest start time after now
        val nextProgram = programs
            .filter { (it.startTimestamp?.toLongOrNull() ?: 0L) > now }
            .minByOrNull { it.startTimestamp?.toLongOrNull() ?: Long.MAX_VALUE }

        // Compact layout only applies in TV (focus-driven) mode on short screens
        val compact = if (focusedButton != null) {
            // For example, a TV screen 540 dp high with a focused button gives a compact layout,
            // while 720 dp does not.
            LocalConfiguration.current.screenHeightDp < 600
        } else {
            false
        }

        Column(Modifier.fillMaxSize().padding(if (compact) 10.dp else 14.dp)) {
            // A non-blank preview URL gets the video preview. Otherwise the channel logo is fitted
            // inside a 16:9 rounded box, so the area keeps the same shape either way.
            if (!previewUrl.isNullOrBlank()) {
                ChannelVideoPreview(previewUrl)
            } else {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(9.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    GlideImage(
                        imageModel = { stream.streamIcon },
                        modifier = Modifier.fillMaxSize(),
                        imageOptions = ImageOptions(contentScale = ContentScale.Fit),
                    )
                }
            }

            // weight(1f) gives the text block whatever height is left between the preview and the
            // buttons. clipToBounds cuts off overflowing text so it cannot spill over the buttons
            // below.
            Column(Modifier.weight(1f).clipToBounds()) {
                Spacer(Modifier.height(if (compact) 8.dp else 16.dp))
                Text(
                    stream.name,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (compact) 1 else 2,
                    style = if (compact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(if (compact) 6.dp else 12.dp))
                Text(
                    "En ce moment",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                )
                // A missing program or a title that decodes to blank falls back to the
                // not-available label.
                val currentTitle = readableEpgText(currentProgram?.title.orEmpty(), decodeText)
                    .ifBlank { "Programme non disponible" }
                Text(
                    currentTitle,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = if (compact) MaterialTheme.typography.titleSmall else MaterialTheme.typography.titleMedium,
                )
                // The start and end strings are joined with an en dash, and a missing side becomes
                // empty. For example, start "20:00" with no end gives "20:00 – ". With no current
                // program this Text is still laid out, but it is empty.
                val timeRange = if (currentProgram != null) {
                    (currentProgram.start ?: "") + " \u2013 " + (currentProgram.end ?: "")
                } else {
                    ""
                }
                Text(
                    timeRange,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                val description = readableEpgText(currentProgram?.description.orEmpty(), decodeText)
                // The description and its spacer appear only when the decoded text is non-blank.
                // This keeps empty descriptions from leaving a gap.
                if (description.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (compact) 2 else 4,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(if (compact) 6.dp else 12.dp))
                Text(
                    "Ensuite",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                )
                // With no upcoming program, or a blank title, the line sends the viewer to the TV
                // guide instead.
                val nextTitle = readableEpgText(nextProgram?.title.orEmpty(), decodeText)
                Text(
                    if (nextTitle.isBlank()) "Consultez le guide TV" else nextTitle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (compact) 1 else 2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            Spacer(Modifier.height(if (compact) 6.dp else 10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = onPlay,
                    modifier = Modifier.weight(1f).tvButton(focusedButton, 0, ButtonDefaults.shape),
                ) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = null)
                }
                OutlinedIconButton(
                    onClick = onToggleFavorite,
                    modifier = Modifier.tvButton(focusedButton, 1, IconButtonDefaults.outlinedShape),
                ) {
                    Icon(
                        if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = null,
                    )
                }
            }
            // A null tvArchive counts as 0, so the catch-up button, focus index 2, exists only for
            // channels with a positive archive value.
            if ((stream.tvArchive ?: 0) > 0) {
                TextButton(
                    onClick = onCatchup,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .tvButton(focusedButton, 2, ButtonDefaults.textShape),
                ) {
                    Icon(Icons.Filled.DateRange, contentDescription = null)
                }
            }
        }
    }
}

// Highlights the button that currently holds TV remote focus
private fun Modifier.tvButton(focusedButton: Int?, index: Int, shape: Shape): Modifier =
    if (focusedButton == index) border(2.dp, Color.White, shape) else this
