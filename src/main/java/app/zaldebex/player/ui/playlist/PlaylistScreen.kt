package app.zaldebex.player.ui.playlist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.MainActivityKtExternalSyntheticLambda6
import app.zaldebex.player.branch
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.login.onServerAddressChange
import app.zaldebex.player.ui.theme.focusGlow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Built but never read.
private val unusedLambda: @Composable () -> Unit = { Icon(Icons.Default.Add, contentDescription = "Ajouter une playlist") }

/**
 * Each is created once and shared, so passing one on never counts as a new lambda instance.
 * The contents of the ten built from `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`
 * (ids 20 to 29) are lost with that class; they are read where this screen needs a button text.
 */
// Add button
@JvmField
val lambda738373595: @Composable () -> Unit = { Icon(Icons.Default.Add, contentDescription = null); Text("Ajouter") }
// Licence check button
@JvmField
val lambda1114334413: @Composable () -> Unit = { Icon(Icons.Default.VerifiedUser, contentDescription = null); Text("Vérifier l’activation") }
// Code entry button
@JvmField
val lambdaMinus1062638465: @Composable () -> Unit = { Icon(Icons.Default.Lock, contentDescription = null); Text("Saisir un code") }
// Delete confirmation: confirm
@JvmField
val lambdaMinus217940456: @Composable () -> Unit = { Text("Supprimer") }
// Delete confirmation: dismiss
@JvmField
val lambda1888133078: @Composable () -> Unit = { Text("Annuler") }
@JvmField
val lambda844003249: @Composable () -> Unit = { Text("Supprimer la playlist") }
// Code dialog: confirm
@JvmField
val lambda1084296019: @Composable () -> Unit = { Text("Valider") }
// Code dialog and playlist dialog: dismiss
@JvmField
val lambda1240538197: @Composable () -> Unit = { Text("Annuler") }
@JvmField
val lambdaMinus1448414374: @Composable () -> Unit = { Text("Code PIN") }
@JvmField
val lambda1640334453: @Composable () -> Unit = { Text("PIN à 6 chiffres") }
// Mark of the active playlist
@JvmField
val lambda2026760705: @Composable () -> Unit = { Text("ACTIVE", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold) }
@JvmField
val lambda1899010055: @Composable () -> Unit = { Icon(Icons.Default.Edit, "Modifier", tint = MaterialTheme.colorScheme.primary) }
@JvmField
val lambdaMinus2002794114: @Composable () -> Unit = { Icon(Icons.Default.Delete, "Supprimer") }
// Refresh button of the active playlist
@JvmField
val lambda1456833018: @Composable () -> Unit = { Icon(Icons.Default.Refresh, contentDescription = null); Text("Actualiser") }
// Playlist dialog: confirm
@JvmField
val lambda96107273: @Composable () -> Unit = { Text("Enregistrer") }
@JvmField
val lambdaMinus481067745: @Composable () -> Unit = { Text("Nom de la playlist") }
@JvmField
val lambdaMinus819999338: @Composable () -> Unit = { Text("Adresse ou lien Xtream") }
@JvmField
val lambda1715608087: @Composable () -> Unit = { Text("Utilisateur") }
@JvmField
val lambdaMinus43751784: @Composable () -> Unit = { Text("Mot de passe") }

/**
 * Dialog for adding or editing a playlist. When existing is given, it seeds the four fields.
 */
@Composable
fun AddPlaylistModernDialog(onDismiss: () -> Unit, onConfirm: (String, String, String, String) -> Unit, existing: Playlist? = null) {
    // The playlist argument defaults to null
    val playlist = existing
    // Seeded from the playlist only on first composition. The state is remembered without
    // a key, so a different existing playlist passed later does not refill the fields.
    val name = remember { mutableStateOf(playlist?.name ?: "") }
    val host = remember { mutableStateOf(playlist?.host ?: "") }
    val user = remember { mutableStateOf(playlist?.user ?: "") }
    val pass = remember { mutableStateOf(playlist?.pass ?: "") }
    // isValid, handed to the confirm button, checks only host, user and pass, so name may be
    // blank. The host is trimmed first and needs only the "http" prefix, so "  https…" passes.
    val isValid = host.value.trim().startsWith("http") && !user.value.isBlank() && !pass.value.isBlank()
    val shape = RoundedCornerShape(24.dp)
    val surface = MaterialTheme.colorScheme.surface
    AlertDialog(
        onDismissRequest = onDismiss,
        // Confirm button
        confirmButton = {
            TextButton(
                onClick = { onConfirm(name.value, host.value, user.value, pass.value) },
                enabled = isValid,
                content = { lambda96107273() },
            )
        },
        // Dismiss button
        dismissButton = { TextButton(onClick = onDismiss) { lambda1240538197() } },
        // Title
        title = { PlaylistScreenDialogTitle(playlist, 0)() },
        // Input fields
        text = { PlaylistFormFields(name, host, user, pass) },
        shape = shape,
        containerColor = surface,
    )
}

/**
 * The four fields of the playlist dialog.
 */
@Composable
private fun PlaylistFormFields(
    nameState: MutableState<String>,
    urlState: MutableState<String>,
    usernameState: MutableState<String>,
    passwordState: MutableState<String>,
) {
    // This places 12 of space between consecutive fields. None is added before the first field
    // or after the last.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            value = nameState.value,
            onValueChange = branch(MainActivityKtExternalSyntheticLambda6(nameState, 22)),
            label = lambdaMinus481067745,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
        // Unlike the other fields, the URL handler is handed the username and password states
        // as well as the URL state.
        OutlinedTextField(
            value = urlState.value,
            onValueChange = { onServerAddressChange(it, urlState, usernameState, passwordState) },
            label = lambdaMinus819999338,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
        OutlinedTextField(
            value = usernameState.value,
            onValueChange = branch(MainActivityKtExternalSyntheticLambda6(usernameState, 23)),
            label = lambda1715608087,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
        OutlinedTextField(
            value = passwordState.value,
            onValueChange = branch(MainActivityKtExternalSyntheticLambda6(passwordState, 24)),
            label = lambdaMinus43751784,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
    }
}

/**
 * One full-width playlist card: its name, account and expiry, the active mark, and buttons to
 * refresh (active playlist only), edit and delete. Clicking the card selects the playlist.
 * hasFocus starts false and changes only through the focus callback.
 */
@Composable
fun ModernPlaylistEntry(playlist: Playlist, isActive: Boolean, isActivating: Boolean, focusRequester: FocusRequester?, onDelete: () -> Unit, onEdit: () -> Unit, onRefresh: () -> Unit, onSelect: () -> Unit) {
    val hasFocus = remember { mutableStateOf(false) }
    // Mirrors the focus state into hasFocus
    val modifier: Modifier = Modifier.fillMaxWidth().focusGroup()
    // The glow follows the entry's own hasFocus state, which covers the card and its buttons.
    Card(
        modifier = modifier.onFocusChanged(branch(MainActivityKtExternalSyntheticLambda6(hasFocus, 21))).focusGlow(hasFocus.value),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                    .clickable(onClick = onSelect),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(playlist.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    if (isActive) {
                        lambda2026760705()
                    }
                }
                Text(
                    text = playlist.user + " · " + playlist.host,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                val expiresAt = playlist.expiresAtMillis
                Text(
                    text = if (expiresAt == null) "Expiration non communiquée"
                        else "Expire : " + SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH).format(Date(expiresAt)),
                    style = MaterialTheme.typography.bodySmall,
                    color = playlistExpirationColor(expiresAt),
                )
            }
            // Shown while the login to this playlist runs.
            if (isActivating) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
            }
            if (isActive) {
                TextButton(onClick = onRefresh) { lambda1456833018() }
            }
            IconButton(onClick = onEdit) { lambda1899010055() }
            IconButton(onClick = onDelete) { lambdaMinus2002794114() }
        }
    }
}

/**
 * Playlist list screen. Its own focus index is derived from activePlaylistId.
 * [managedLockedCount] playlists are managed by the operator: with any, the code entry shows.
 */
@Composable
fun PlaylistScreen(playlists: List<Playlist>, managedLockedCount: Int, activePlaylistId: Int?, onPlaylistAdd: (String, String, String, String) -> Unit, onPlaylistEdit: (Playlist, String, String, String, String) -> Unit, onPlaylistDelete: (Playlist) -> Unit, onPlaylistSelect: (Playlist, (Boolean) -> Unit) -> Unit, onRefresh: () -> Unit, onCheckActivation: () -> Unit, onCodeEntered: (String) -> Unit) {
    val showAddDialog = remember { mutableStateOf(false) }
    // The playlist being edited, then the one whose deletion awaits confirmation.
    val editingPlaylist = remember { mutableStateOf<Any?>(null) }
    val playlistBeingDeleted = remember { mutableStateOf<Any?>(null) }
    // The code dialog and its text.
    val showCodeDialog = remember { mutableStateOf<Any?>(false) }
    val codeText = remember { mutableStateOf<Any?>("") }
    // The id of the playlist whose login is running.
    val activatingPlaylistId = remember { mutableStateOf<Any?>(null) }
    val listState = rememberLazyListState()
    // Created once and shared by the list effect and the content, so both use one
    // FocusRequester instance.
    val focusRequester = remember { FocusRequester() }
    // Recomputed when activePlaylistId changes or playlists is unequal to its last value.
    val selectedIndex = remember(activePlaylistId, playlists) {
        // Position of the active playlist, or 0 when it is not in the list
        val iterator = playlists.iterator()
        var index = 0
        while (true) {
            if (!iterator.hasNext()) {
                index = -1
                break
            }
            val id = iterator.next().id
            // A null activePlaylistId never matches, so the scan runs to the end. When ids
            // repeat, the first match wins. For ids 5, 9 and 12, an active id of 9 gives 1 and
            // an id of 7 gives 0.
            if (activePlaylistId != null && id == activePlaylistId) {
                break
            }
            index++
        }
        val found: Int? = if (index < 0) null else index
        // An empty list also yields 0.
        found ?: 0
    }
    // The effect restarts only when the list size or the derived index changes. A list edited
    // in place with the same size does not restart a running effect.
    LaunchedEffect(playlists.size, selectedIndex) {
        // Brings the active playlist into view, then gives it the focus once its row is laid out.
        if (playlists.isNotEmpty()) {
            listState.scrollToItem(selectedIndex)
            withFrameNanos { }
            runCatching { focusRequester.requestFocus() }
        }
    }
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
    ) { values ->
        PlaylistScreenContent(values, onPlaylistAdd, onCheckActivation, managedLockedCount, playlists, listState, activePlaylistId, selectedIndex, onRefresh, onPlaylistSelect, showAddDialog, codeText, showCodeDialog, focusRequester, activatingPlaylistId, playlistBeingDeleted, editingPlaylist, onPlaylistDelete, onPlaylistEdit, onCodeEntered)
    }
}

/**
 * Returns the Color for an expiry timestamp in epoch milliseconds. No expiry gives onSurface
 * dimmed to alpha 0.55, a reached or past expiry gives error, and a future one gives primary. The
 * clock is read only during composition, so an expiry that passes while shown does not change the
 * color until something else recomposes.
 */
@Composable
fun playlistExpirationColor(expiresAt: Long?): Color {
    return if (expiresAt == null) {
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f)
    } else if (expiresAt <= System.currentTimeMillis()) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.primary
    }
}
