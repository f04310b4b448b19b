/*
 * Renders a scrollable column of full-width track buttons, each passing its SystemTrack to
 * onTrackSelected. An empty list adds a notice first, an optional extra button reports null, and a
 * non-null message is shown last.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SystemTrackListContent(
    val tracks: ArrayList<SystemTrack>,
    val showExtraButton: Boolean,
    val onTrackSelected: (SystemTrack?) -> Unit,
    val message: String?,
    val selectedIndex: Int,
) {
    @Composable
    operator fun invoke() {
        // heightIn with no arguments leaves the height unbounded, so scrolling depends on the
        // space the parent column is given.
        Column(modifier = Modifier.heightIn().verticalScroll(rememberScrollState())) {
            if (tracks.isEmpty()) {
                Text("Aucune piste compatible exposée par le lecteur système.")
            }
            for (track in tracks) {
                TextButton(
                    onClick = { onTrackSelected(track) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Variant 0 makes the label treat the item as a SystemTrack, and selectedIndex
                    // is compared with each track's own index to place the check mark.
                    TrackButtonLabel(selectedIndex, 0, track)(this)
                }
            }
            if (showExtraButton) {
                TextButton(onClick = { onTrackSelected(null) }, content = extraTrackButtonLabel)
            }
            if (message != null) {
                Text(message)
            }
        }
    }
}
