/*
 * Renders one playlist row in a lazy list. It reads the playlist at the given index, works out
 * whether that row is the active one or is being activated, and passes ModernPlaylistEntry a set
 * of remembered click actions. The delete and edit actions store the playlist into the two shared
 * states the screen owns. The select action marks the row as activating until the selection
 * callback reports back.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import app.zaldebex.player.data.local.Playlist

internal class PlaylistScreenItemContent(
    private val items: List<Playlist>,
    private val activePlaylistId: Int?,
    private val initialFocusIndex: Int,
    private val initialFocusRequester: FocusRequester,
    private val onRefresh: () -> Unit,
    private val onSelectPlaylist: (Playlist, (Boolean) -> Unit) -> Unit,
    private val activatingPlaylistId: MutableState<Any?>,
    private val playlistBeingDeleted: MutableState<Any?>,
    private val editingPlaylist: MutableState<Any?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list, so it must lie within items; an out-of-range index
        // throws.
        val playlist = items[index]
        val id = playlist.id
        val isActive = activePlaylistId != null && id == activePlaylistId
        // The activating state holds the id of the row being selected, or null when no row is.
        val activating = activatingPlaylistId.value as Int?
        val isActivating = activating != null && activating == playlist.id
        // Only the initially focused row gets the focus requester
        val requester = if (index == initialFocusIndex) initialFocusRequester else null
        val onDelete = remember(playlist) {
            PlaylistScreenSetDeleting(playlist, playlistBeingDeleted, 0)
        }
        val onEdit = remember(playlist) {
            PlaylistScreenSetDeleting(playlist, editingPlaylist, 1)
        }
        // Keyed on the callback as well, so a new selection handler replaces the remembered
        // action.
        val onSelect = remember(playlist, onSelectPlaylist) {
            PlaylistScreenSelectAction(playlist, onSelectPlaylist, activatingPlaylistId, 0)
        }
        ModernPlaylistEntry(
            playlist = playlist,
            isActive = isActive,
            isActivating = isActivating,
            focusRequester = requester,
            onDelete = onDelete,
            onEdit = onEdit,
            onRefresh = onRefresh,
            onSelect = onSelect
        )
    }

}
