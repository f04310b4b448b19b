package app.zaldebex.player.ui.playlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.local.Playlist

/**
 * Stateless screen body. Dialog visibility, focus and selection all live in the MutableState
 * parameters, so the caller owns them and this function only flips those flags.
 */
@Composable
fun PlaylistScreenContent(
    values: PaddingValues,
    onSavePlaylist: (String, String, String, String) -> Unit,
    onImportClick: () -> Unit,
    playlistCount: Int,
    playlists: List<Playlist>,
    listState: LazyListState,
    selectedIndex: Int?,
    currentIndex: Int,
    onItemClick: () -> Unit,
    onItemAction: (Playlist, Int) -> Unit,
    showAddDialog: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    focusRequester: FocusRequester,
    focusedIndex: MutableState<Int>,
    menuPlaylist: MutableState<Playlist?>,
    editPlaylist: MutableState<Playlist?>,
    onMenuAction: (Playlist) -> Unit,
    onEditPlaylist: (Playlist, String, String, String, String) -> Unit,
    onDeletePlaylist: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier.padding(values),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "LISTES",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight(700),
                modifier = Modifier.weight(1f)
            )
            val onClick = remember { { showAddDialog.value = true } }
            Button(onClick = onClick) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        }
        TextButton(onClick = onImportClick, modifier = Modifier.padding(horizontal = 16.dp)) {
            Icon(Icons.Default.Refresh, contentDescription = null)
        }
        // The delete button is gated on playlistCount, not playlists.size, so it follows the count
        // the caller passes even if the two differ.
        if (playlistCount > 0) {
            // showMenu doubles as the checkbox value in the delete dialog. It is cleared here so
            // every delete confirmation starts unchecked.
            val onDeleteClick = remember { {
                showMenu.value = false
                showDeleteDialog.value = true
            } }
            Button(onClick = onDeleteClick, modifier = Modifier.padding(16.dp)) {
                Icon(Icons.Default.Delete, contentDescription = null)
            }
        }
        // The header, import and delete controls stay visible above the empty-state message.
        if (playlists.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Aucune liste Xtream enregistrée",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
                )
            }
        } else {
            // Item content is rebuilt only when one of these keys changes. The MutableState
            // holders and focusRequester are captured as they were passed on that build.
            val listContent = remember<LazyListScope.() -> Unit>(playlists, selectedIndex, currentIndex, onItemClick, onItemAction) {
                {
                    // Cards are matched by index. A null selectedIndex marks no card as selected.
                    // A currentIndex outside 0 until size marks no card as active, and then no
                    // card carries focusRequester.
                    itemsIndexed(playlists) { index, playlist ->
                        PlaylistCard(
                            playlist = playlist,
                            isSelected = index == selectedIndex,
                            isActive = index == currentIndex,
                            onClick = {
                                onItemAction(playlist, index)
                                onItemClick()
                            },
                            onLongClick = { menuPlaylist.value = playlist },
                            onEdit = { editPlaylist.value = playlist },
                            onFocused = { focusedIndex.value = index },
                            modifier = if (index == currentIndex) Modifier.focusRequester(focusRequester) else Modifier
                        )
                    }
                }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = listContent
            )
        }
    }
    if (showAddDialog.value) {
        val onDismiss = remember { { showAddDialog.value = false } }
        // Keyed on onSavePlaylist so a new caller callback is not dropped. The dialog closes only
        // after the save call returns.
        val onSave = remember(onSavePlaylist) {
            { name: String, url: String, username: String, password: String ->
                onSavePlaylist(name, url, username, password)
                showAddDialog.value = false
            }
        }
        AddPlaylistModernDialog(onDismiss, onSave, null)
    }
    // The long-pressed playlist is captured as value, so clearing menuPlaylist before onMenuAction
    // still passes the right playlist.
    menuPlaylist.value?.let { value ->
        val onDismiss = remember { { menuPlaylist.value = null } }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = {
                    menuPlaylist.value = null
                    onMenuAction(value)
                }) {
                    Icon(Icons.Default.Check, contentDescription = null)
                }
            },
            dismissButton = {
                TextButton(onClick = { menuPlaylist.value = null }) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            },
            title = { Icon(Icons.Default.Warning, contentDescription = null) },
            text = { Text(text = value.name) }
        )
    }
    editPlaylist.value?.let { value1 ->
        val onDismiss = remember { { editPlaylist.value = null } }
        // Keyed on value1 so saving after switching to another playlist edits that one. The dialog
        // state is cleared before the callback, which still gets the captured playlist.
        val onSave = remember(onEditPlaylist, value1) {
            { name: String, url: String, username: String, password: String ->
                editPlaylist.value = null
                onEditPlaylist(value1, name, url, username, password)
            }
        }
        // This is the same dialog used for adding, with the edited playlist as the third argument
        // instead of null.
        AddPlaylistModernDialog(onDismiss, onSave, value1)
    }
    if (showDeleteDialog.value) {
        val onDismiss = remember { { showDeleteDialog.value = false } }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { PlaylistScreenButtons(onDeletePlaylist, showMenu, showDeleteDialog, 0) },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false }) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            },
            title = { Icon(Icons.Default.Warning, contentDescription = null) },
            text = {
                Checkbox(checked = showMenu.value, onCheckedChange = { showMenu.value = it })
            }
        )
    }
}
