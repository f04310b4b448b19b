package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.Composable

import app.zaldebex.player.data.local.Playlist

/**
 * Thin pass-through. Arguments go to PlaylistScreen by position, so their order here must match
 * its parameter list exactly.
 */
@Composable
fun PlaylistScreenRestart(
    playlists: List<Playlist>,
    currentIndex: Int,
    selectedIndex: Int?,
    onSavePlaylist: (String, String, String, String) -> Unit,
    onEditPlaylist: (Playlist, String, String, String, String) -> Unit,
    onMenuAction: (Playlist) -> Unit,
    onPlaylistSelected: (Playlist, Int) -> Unit,
    onImportClick: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onDeletePlaylist: (Boolean) -> Unit
) {
    PlaylistScreen(
        playlists,
        currentIndex,
        selectedIndex,
        onSavePlaylist,
        onEditPlaylist,
        onMenuAction,
        onPlaylistSelected,
        onImportClick,
        onNavigateToSettings,
        onDeletePlaylist
    )
}
