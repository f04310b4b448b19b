/*
 * Lays out the playlist screen: a header with an add button, an activation-check button, a code
 * button shown only when managedLockedCount is positive, and then either an empty-state message or
 * a lazy list of playlist cards. After the column it may draw four dialogs, for adding, confirming
 * deletion, editing and entering a code. Each dialog shows while its caller-owned state is set.
 * Buttons and cards only set those states, and each dialog's dismiss handler clears its state
 * again. The dialogs come after the column in the same composition, so they draw over the list.
 */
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.local.Playlist

/**
 * Stateless screen body. Dialog visibility, the code text and the playlist being activated, edited
 * or deleted all live in the MutableState parameters, so the caller owns them and this function
 * only flips those states.
 */
@Composable
fun PlaylistScreenContent(
    values: PaddingValues,
    onSavePlaylist: (String, String, String, String) -> Unit,
    onCheckActivation: () -> Unit,
    managedLockedCount: Int,
    playlists: List<Playlist>,
    listState: LazyListState,
    activePlaylistId: Int?,
    currentIndex: Int,
    onRefresh: () -> Unit,
    onPlaylistSelect: (Playlist, (Boolean) -> Unit) -> Unit,
    showAddDialog: MutableState<Boolean>,
    codeText: MutableState<Any?>,
    showCodeDialog: MutableState<Any?>,
    focusRequester: FocusRequester,
    activatingPlaylistId: MutableState<Any?>,
    playlistBeingDeleted: MutableState<Any?>,
    editPlaylist: MutableState<Any?>,
    onDeletePlaylist: (Playlist) -> Unit,
    onEditPlaylist: (Playlist, String, String, String, String) -> Unit,
    onCodeEntered: (String) -> Unit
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
            // The remember has no keys, so the lambda is built once and keeps the showAddDialog
            // captured at first composition. It only raises the flag that the add dialog block
            // below reads.
            val onClick = remember { { showAddDialog.value = true } }
            Button(onClick = onClick) {
                lambda738373595()
            }
        }
        // onCheckActivation is passed straight through, and no screen state changes here.
        TextButton(onClick = onCheckActivation, modifier = Modifier.padding(horizontal = 16.dp)) {
            lambda1114334413()
        }
        // The code button is gated on the count of playlists the operator manages.
        if (managedLockedCount > 0) {
            // The code text is cleared here so every code entry starts empty.
            val onCodeClick = remember { PlaylistScreenStateAction(codeText, showCodeDialog, 0) }
            Button(onClick = onCodeClick, modifier = Modifier.padding(16.dp)) {
                lambdaMinus1062638465()
            }
        }
        // The header, check and code controls stay visible above the empty-state message.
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
            // Rebuilt only when one of the five keys changes, for example a new playlists list or
            // a moved currentIndex. focusRequester and the three MutableState holders are not
            // keys, so the lambda keeps the instances captured when it was last built.
            val listContent = remember<LazyListScope.() -> Unit>(playlists, activePlaylistId, currentIndex, onRefresh, onPlaylistSelect) {
                {
                    // Cards are keyed by playlist id. A null activePlaylistId marks no card as
                    // active. A currentIndex outside 0 until size gives no card focusRequester.
                    val itemContent = PlaylistScreenItemContent(playlists, activePlaylistId, currentIndex, focusRequester, onRefresh, onPlaylistSelect, activatingPlaylistId, playlistBeingDeleted, editPlaylist)
                    // Lazy list keys must be unique, so two playlists with the same id make
                    // LazyColumn throw. The item itself is ignored and only its index reaches
                    // itemContent.
                    itemsIndexed(playlists, key = { _, playlist -> playlist.id }) { index, _ ->
                        itemContent(this, index)
                    }
                }
            }
            // listState comes from the caller, so the caller can read or move the scroll position.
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
        // Saves first and hides the dialog after, so if onSavePlaylist throws, the dialog stays
        // open. Keyed on onSavePlaylist, so a new callback from the caller replaces the old one.
        val onSave = remember(onSavePlaylist) {
            { name: String, url: String, username: String, password: String ->
                onSavePlaylist(name, url, username, password)
                showAddDialog.value = false
            }
        }
        // The same dialog serves the edit flow below, and here it gets null in place of a
        // playlist.
        AddPlaylistModernDialog(onDismiss, onSave, null)
    }
    // Deletion confirmation. The playlist is captured, so clearing playlistBeingDeleted
    // before onDeletePlaylist still passes the right playlist.
    (playlistBeingDeleted.value as Playlist?)?.let { playlist ->
        val onDismiss = remember { { playlistBeingDeleted.value = null } }
        // Only the confirm button calls onDeletePlaylist. Tapping outside and the cancel button
        // both just set playlistBeingDeleted to null and leave the playlist untouched.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = {
                    playlistBeingDeleted.value = null
                    onDeletePlaylist(playlist)
                }) {
                    lambdaMinus217940456()
                }
            },
            dismissButton = {
                TextButton(onClick = { playlistBeingDeleted.value = null }) {
                    lambda1888133078()
                }
            },
            title = lambda844003249,
            text = { PlaylistScreenDialogTitle(playlist, 1)() }
        )
    }
    (editPlaylist.value as Playlist?)?.let { playlist ->
        val onDismiss = remember { { editPlaylist.value = null } }
        // Keyed on playlist so saving after switching to another playlist edits that one. The dialog
        // state is cleared before the callback, which still gets the captured playlist.
        val onSave = remember(onEditPlaylist, playlist) {
            { name: String, url: String, username: String, password: String ->
                editPlaylist.value = null
                onEditPlaylist(playlist, name, url, username, password)
            }
        }
        // Gets the playlist being edited, unlike the add flow above, which passes null.
        AddPlaylistModernDialog(onDismiss, onSave, playlist)
    }
    // showCodeDialog is cast to Boolean here and codeText to String in the field below, so the
    // caller must keep those types in them. A null in either would throw.
    if (showCodeDialog.value as Boolean) {
        val onDismiss = remember { { showCodeDialog.value = false } }
        // onValueChange drops an edit whole when it breaks a rule. Typing a seventh digit or
        // pasting 12a keeps the previous text, while deleting characters from a valid code is
        // always accepted.
        AlertDialog(
            onDismissRequest = onDismiss,
            // Submits only a 6-character code, then hides the dialog.
            confirmButton = {
                val onSubmit = remember(onCodeEntered) { PlaylistScreenSubmitAction(onCodeEntered, codeText, showCodeDialog, 0) }
                TextButton(onClick = onSubmit) {
                    lambda1084296019()
                }
            },
            dismissButton = {
                TextButton(onClick = { showCodeDialog.value = false }) {
                    lambda1240538197()
                }
            },
            title = lambdaMinus1448414374,
            text = {
                // Digits only, at most 6.
                OutlinedTextField(
                    value = codeText.value as String,
                    onValueChange = { text -> if (text.length <= 6 && text.all { it.isDigit() }) codeText.value = text },
                    label = lambda1640334453,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                )
            }
        )
    }
}
