package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A track of the system player: its trackInfo index, MediaPlayer track type, language and mime type. */
data class SystemTrack(val index: Int, val type: Int, val language: String, val mime: String)

/** How the system player's picture fills the screen. */
enum class SystemPictureMode(val label: String) {
    FIT("Adapter"),
    FILL("Remplir"),
    CROP("Zoom"),
}

/** The button of the subtitle dialog that turns subtitles off. */
internal val extraTrackButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Désactiver les sous-titres")
}

/**
 * Track choice of the system player: [tracks] of one kind, the one at [selectedIndex] checked;
 * [showExtraButton] adds the button that reports null (subtitles off). [message] tells why a
 * choice failed.
 */
@Composable
fun SystemTrackDialog(
    title: String,
    tracks: List<SystemTrack>,
    selectedIndex: Int,
    showExtraButton: Boolean,
    message: String?,
    onTrackSelected: (SystemTrack?) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fermer") } },
        title = { Text(title) },
        text = { SystemTrackListContent(ArrayList(tracks), showExtraButton, onTrackSelected, message, selectedIndex)() },
    )
}
