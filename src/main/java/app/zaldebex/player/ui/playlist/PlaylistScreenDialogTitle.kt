package app.zaldebex.player.ui.playlist

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import app.zaldebex.player.data.local.Playlist

/**
 * Dialog texts: [classId] 0 is the create/edit title, any other value the
 * delete confirmation message (which requires a non-null [playlist]).
 */
internal class PlaylistScreenDialogTitle(
    private val playlist: Playlist?,
    private val classId: Int
) {

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // A null playlist means a new one is being created, so the title switches between
                // create and edit.
                Text(
                    text = if (playlist == null) "Nouvelle playlist" else "Modifier la playlist",
                    fontWeight = FontWeight.Bold
                )
                return Unit
            }

            else -> {
                // The !! throws if this branch is reached without a playlist.
                Text(text = "Supprimer « " + playlist!!.name + " » de cet appareil ?")
                return Unit
            }
        }
    }
}
