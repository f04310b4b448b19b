/*
 * Passes its ten parameters to PlaylistScreen in the same order, with nothing added, changed or
 * stored, so it has no state or behavior of its own.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.Composable

import app.zaldebex.player.data.local.Playlist

@Composable
fun PlaylistScreenRestart(
    playlists: List<Playlist>,
    managedLockedCount: Int,
    activePlaylistId: Int?,
    onPlaylistAdd: (String, String, String, String) -> Unit,
    onPlaylistEdit: (Playlist, String, String, String, String) -> Unit,
    onPlaylistDelete: (Playlist) -> Unit,
    onPlaylistSelect: (Playlist, (Boolean) -> Unit) -> Unit,
    onRefresh: () -> Unit,
    onCheckActivation: () -> Unit,
    onCodeEntered: (String) -> Unit
) {
    // Arguments are positional, so they must match PlaylistScreen's parameter order. onRefresh and
    // onCheckActivation share a type, so swapping them would still compile.
    PlaylistScreen(
        playlists,
        managedLockedCount,
        activePlaylistId,
        onPlaylistAdd,
        onPlaylistEdit,
        onPlaylistDelete,
        onPlaylistSelect,
        onRefresh,
        onCheckActivation,
        onCodeEntered
    )
}
