package app.zaldebex.player.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.zaldebex.player.Screen
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.player.ClientCleanupAction
import app.zaldebex.player.utils.RelayAccess
import app.zaldebex.player.utils.SecureConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Applies the staged Quick Menu changes in order. When a player is on screen it is
 * restarted after the changes: a successful playlist change opens the Live screen,
 * otherwise the recalled channel is reopened. The menu state is reset whatever happens.
 */
private suspend fun applyQuickMenuChanges(
    navController: NavHostController,
    changes: LinkedHashMap<String, String>,
    context: Context,
    viewModel: MainViewModel,
    playlists: List<Playlist>
) {
    try {
    // Only a player that is on top of the back stack is restarted.
    val restartedEntry = if (QuickMenu.players.intValue > 0) {
        navController.currentBackStackEntry
            ?.takeIf { it.destination.route?.startsWith("player") == true }
    } else null
    if (restartedEntry != null) {
        QuickMenu.restarting.value = "Application des réglages…"
        // The restarting message stays up for 800 ms before any change is applied.
        delay(800)
    }
    changes["engine"]?.let { mode ->
        viewModel.viewModelScope.launch { viewModel.setXmltvEngine(mode) }
        // The awaited half runs behind its own deadline so it cannot block the apply.
        withTimeoutOrNull(3000) { viewModel.setXmltvEngine(mode, applyNative = true) }
    }
    changes["format"]?.let { value ->
        if (value == "ts") {
            viewModel.detectedLiveHlsFor = null
            viewModel.liveFormatAccount()?.let { account ->
                viewModel.viewModelScope.launch { viewModel.setLiveFormat(account, value) }
            }
        }
        viewModel.viewModelScope.launch { viewModel.setExportFormat(value) }
        withTimeoutOrNull(3000) { viewModel.setExportFormat(value, applyNative = true) }
    }
    // apply() updates the in-memory preferences at once, so RelayAccess.apply already reads the
    // new server.
    changes["relay"]?.let { value ->
        context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE)
            .edit().putString("relay_server", value).apply()
        RelayAccess.apply(context)
    }
    changes["mode"]?.let { value ->
        RelayAccess.setMode(context, value)
    }
    // Connections kept open by the panel's client would go on past a relay chosen just now.
    if (changes.containsKey("relay") || changes.containsKey("mode")) ClientCleanupAction(viewModel.httpClient, 1)()
    changes["secure"]?.let { value ->
        if (value == "on") SecureConnection.getAvailable()
        else SecureConnection.turnOff(context)
    }
    if (restartedEntry != null) {
        // Wait for the user to authorise the secure connection before restarting.
        if (changes["secure"] == "on" && !SecureConnection.isOn(context)) {
            QuickMenu.restarting.value = "Autorisation de la connexion sécurisée…"
            withTimeoutOrNull(60000) { SecureConnection.awaitAuthorization(context).await() }
        }
        val connectionChanged = changes.containsKey("secure") || changes.containsKey("tunnel") ||
            changes.containsKey("mode")
        if (connectionChanged && SecureConnection.isOn(context)) {
            QuickMenu.restarting.value = "Connexion du tunnel…"
            // Unknown protocol choices fall back to WireGuard.
            val protocol = SecureConnection.preferences(context).getString("protocol_choice", null)
                ?.takeIf { it == "MASQUE" || it == "SERVER" } ?: "WIREGUARD"
            // Worst case is about 34 seconds: 4 to request the reconnect, 30 to wait for it.
            withTimeoutOrNull(4000) { SecureConnection.reconnect(context, protocol).await() }
            withTimeoutOrNull(30000) { SecureConnection.awaitConnected(protocol).await() }
        } else if (changes["secure"] == "off") {
            delay(2500)
        } else if (changes["mode"] == "vpn") {
            delay(3000)
        }
    }
    // This runs only after the connection waits above, so the login goes out over the connection
    // as it now stands.
    changes["playlist"]?.let { value ->
        val playlist = playlists.firstOrNull { it.id.toString() == value }
        // The login lands asynchronously; its outcome decides what happens next.
        val applied = CompletableDeferred<Boolean>()
        // An id that matches no playlist counts as a failed change and falls through to the toast.
        if (playlist == null) {
            applied.complete(false)
        } else {
            if (restartedEntry != null) QuickMenu.restarting.value = "Changement de playlist…"
            viewModel.selectPlaylist(playlist, applied::complete)
        }
        // Suspends until the login callback reports its outcome.
        if (applied.await()) {
            if (restartedEntry != null) {
                navController.navigate(Screen.Live.route) {
                    // Popping the player entry inclusively keeps Back from returning to the old
                    // player.
                    popUpTo(restartedEntry.destination.id) { inclusive = true }
                }
                QuickMenu.restarting.value = null
            }
            // The new playlist's list replaces the player; no channel is reopened.
            return
        }
        Toast.makeText(context,
            "Changement de playlist impossible : vérifiez les identifiants ou la connexion",
            Toast.LENGTH_LONG).show()
    }
    if (restartedEntry != null) {
        QuickMenu.restarting.value = "Ouverture de la chaîne…"
        // Reopen the last channel only if it belongs to the current playlist, at the panel's
        // address in the format now in force (a recall entry keeps no direct source).
        val recallUrl = if (viewModel.recallPlaylistId != viewModel.currentPlaylistId.value) null
            else viewModel.recallHistory.firstOrNull()
                ?.let { viewModel.liveUrlFor(it.streamId, null) }
                ?.takeIf { it.isNotBlank() }
        if (recallUrl != null) {
            // Encoding keeps any "?" or "&" in the stream URL from being read as extra route
            // arguments.
            navController.navigate("player?url=" + Uri.encode(recallUrl)) {
                popUpTo(restartedEntry.destination.id) { inclusive = true }
            }
        }
        QuickMenu.restarting.value = null
    }
    } finally {
        // This runs even when the body throws or is cancelled, so the menu never stays stuck
        // applying.
        QuickMenu.restarting.value = null
        QuickMenu.applying.value = false
        // Counted on every exit, including failure, early return and cancellation, so each apply
        // attempt is seen once.
        QuickMenu.appliedCount.intValue += 1
    }
}

/** The coroutine of one apply, launched by the quick menu's APPLIQUER (QuickMenuPanelContent). */
class QuickMenuHostApply(
    private val navController: NavHostController,
    private val changes: Map<String, String>,
    private val context: Context,
    private val viewModel: MainViewModel,
    private val playlists: List<Playlist>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        applyQuickMenuChanges(navController, LinkedHashMap(changes), context, viewModel, playlists)
    }
}
