/*
 * Stores its playlist into the given state when invoked. Both classId branches make the same
 * write, so the state passed in alone decides whether it opens deletion or editing.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.local.Playlist

class PlaylistScreenSetDeleting(
    private val playlist: Playlist,
    private val playlistBeingDeleted: MutableState<Any?>,
    private val classId: Int
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                playlistBeingDeleted.value = playlist
                return Unit
            }

            else -> {
                playlistBeingDeleted.value = playlist
                return Unit
            }
        }
    }
}
