/*
 * Builds a quick settings menu that slides in from the right. QuickMenuHost turns the model's
 * playlists, the RelayAccess modes and servers, the player engine and the live stream format into
 * MenuRow entries. QuickMenuPanel shows the rows whose shownWhen holds, followed by APPLIQUER and
 * QUITTER, and walks one selected index across both; keys that reach the panel go to
 * QuickMenuKeyHandler. Shared state is read from QuickMenu (open flag, open and applied counters,
 * applying flag, restart message) and RelayAccess, and the rows are rebuilt whenever a counter
 * changes, so each opening and each apply starts from the current settings. QuickMenuScreen
 * registers the screen the menu may open over, and QuickMenuRestarting covers the screen while a
 * restart runs.
 */
package app.zaldebex.player.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.SettingsEthernet
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.zaldebex.player.ui.vod.ConfirmLatch
import app.zaldebex.player.utils.RelayAccess
import app.zaldebex.player.utils.SecureConnection

/** Cyan du menu rapide (#1ED6E6). */
val MenuCyan = Color(0xFF1ED6E6)

/** Bleu de dégradé des boutons/bordures (#1E6BFF). */
val MenuBlue = Color(0xFF1E6BFF)

/**
 * Bouton du bas du panneau. Le dégradé cyan→bleu n'est posé que sur le
 * bouton principal actif ; la bordure blanche marque la sélection.
 */
@Composable
fun MenuButton(
    label: String,
    primary: Boolean,
    focused: Boolean,
    enabled: Boolean,
    modifier: Modifier,
) {
    // Both branches use a Brush so the same background call serves both; a two-stop gradient of
    // one color gives a flat fill for a secondary or disabled button.
    val gradient = if (primary && enabled) {
        Brush.horizontalGradient(listOf(MenuCyan, MenuBlue))
    } else {
        Brush.horizontalGradient(listOf(Color(0x22FFFFFF), Color(0x22FFFFFF)))
    }
    Box(
        modifier = modifier
            .height(44.dp)
            .background(gradient, RoundedCornerShape(25.dp))
            .border(
                if (focused) 3.dp else 0.dp,
                if (focused) Color.White else Color.Transparent,
                RoundedCornerShape(25.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (primary && enabled) Color(0xFF04101F) else Color.White.copy(alpha = if (enabled) 1f else 0.4f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/** Ligne de réglage ; la valeur courante est mise en avant si elle diffère de l'initiale. */
@Composable
fun MenuLine(row: MenuRow, selected: Boolean) {
    // A row counts as changed as soon as its value differs from the value it had when the rows
    // were built, which tints the value cyan.
    val changed = row.value != row.initial
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = Color(if (selected) 0x331ED6E6 else 0x14FFFFFF),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) MenuCyan else Color(0x335B7BA6)),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(row.icon, contentDescription = null, tint = if (selected) MenuCyan else Color.White)
            Spacer(Modifier.width(12.dp))
            Text(row.title, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp)
            // The code is shown by its label when one of the pairs matches, else raw: value "exo"
            // with the engine pairs shows "◀ EXOPLAYER ▶", and an unlisted value shows as itself.
            val current = row.values.firstOrNull { it.first == row.value }?.second ?: row.value
            Text(
                "◀ $current ▶",
                color = if (changed) MenuCyan else Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Reads the menu and connection state in composition, so any change to these values recomposes the
 * host, rebuilds the rows if a key changed, and animates the panel in or out.
 */
@Composable
fun QuickMenuHost(model: MainViewModel, controller: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Reads the relay list (modes, relays, tunnel) and puts the saved mode in force.
    RelayAccess.Track(context)
    val open = QuickMenu.isOpen.value
    val openCount = QuickMenu.openCount.intValue
    // Only an explicit true counts; null or false both give false, and the flag is used only as a
    // rebuild key.
    val tunnel = RelayAccess.tunnelGranted.value == true
    val modes = RelayAccess.modes.value
    val servers = RelayAccess.servers.value
    val playlists by model.playlists.collectAsState(emptyList())
    val activeId by model.activePlaylistId.collectAsState()
    val appliedCount = QuickMenu.appliedCount.intValue
    // Les lignes sont reconstruites à chaque ouverture / application.
    val rows = remember(openCount, appliedCount, tunnel, modes, servers, playlists, activeId) {
        buildList {
            // A playlist row is offered only when there is a choice; with more than one playlist,
            // first() cannot fail.
            if (playlists.size > 1) {
                add(
                    MenuRow(
                        "playlist", "Playlist", Icons.Filled.PlaylistPlay,
                        playlists.map { it.id.toString() to it.name },
                        (activeId ?: playlists.first().id).toString(),
                    )
                )
            }
            SecureConnection.available
            if (modes.isNotEmpty()) {
                add(
                    MenuRow(
                        "mode", "Mode UHD+", Icons.Filled.SettingsEthernet,
                        modes.map {
                            // "vpn" and "off" have their own labels; every other mode code,
                            // "relay" included, shows as RELAIS.
                            it to when (it) {
                                "vpn" -> "TUNNEL"
                                "off" -> "DÉSACTIVÉ"
                                else -> "RELAIS"
                            }
                        },
                        RelayAccess.mode(context),
                    )
                )
                // The relay row needs relay mode and at least two servers; it captures the mode
                // row just added, so it is shown only while that row's value is "relay", and
                // toggling the mode hides or shows it without rebuilding.
                if ("relay" in modes && servers.size > 1) {
                    val modeRow = last()
                    add(
                        MenuRow(
                            "relay", "Relais", Icons.Filled.Dns,
                            servers.map { it to (RelayAccess.serverLabels.value[it] ?: "RELAIS") },
                            RelayAccess.server(context) ?: servers.first(),
                        ) { modeRow.value == "relay" }
                    )
                }
            }
            add(
                MenuRow(
                    "engine", "Lecteur", Icons.Filled.PlayCircle,
                    listOf("system" to "SYSTÈME", "exo" to "EXOPLAYER"),
                    model.playerEngine.value,
                )
            )
            // HLS si choisi explicitement ou détecté pour la playlist courante.
            add(
                MenuRow(
                    "format", "Mode du flux", Icons.Filled.Tune,
                    listOf("ts" to "MPEG-TS", "hls" to "HLS"),
                    if (model.liveStreamFormat.value == "hls" ||
                        (model.detectedLiveHlsFor != null && model.detectedLiveHlsFor == model.currentPlaylistId.value)
                    ) "hls" else "ts",
                )
            )
        }
    }
    // The lambdas return the full width, so the panel enters from and leaves toward the right
    // edge.
    AnimatedVisibility(
        visible = open,
        enter = fadeIn() + slideInHorizontally { it },
        exit = fadeOut() + slideOutHorizontally { it },
    ) {
        QuickMenuPanelContent(context, controller, model, rows, playlists, scope)(this)
    }
    // While an apply restarts the player, a black screen says what it is doing.
    QuickMenu.restarting.value?.let { QuickMenuRestarting(it) }
}

/**
 * Panneau latéral : lignes visibles, puis APPLIQUER (index = nombre de
 * lignes) et QUITTER (index suivant).
 */
@Composable
fun QuickMenuPanel(rows: List<MenuRow>, onApply: () -> Unit, onClose: () -> Unit) {
    // Filtered on every recomposition, so changing the mode row can add or remove the relay row
    // and shift the indices of the buttons.
    val visible = rows.filter { it.shownWhen() }
    val focusRequester = remember { FocusRequester() }
    val selectedState = remember { mutableIntStateOf(0) }
    // Rows take indices 0 to size-1, APPLIQUER is size and QUITTER size+1; with 3 visible rows a
    // stored index of 6 is clamped to 4 (QUITTER).
    val selected = selectedState.intValue.coerceIn(0, visible.size + 1)
    val applyIndex = visible.size
    val quitIndex = visible.size + 1
    val latch = remember { ConfirmLatch() }
    val focused = remember { mutableStateOf(false) }
    // The panel needs focus from the start, or onKeyEvent receives no D-pad keys. It is asked for
    // once the panel is laid out, two frames in.
    LaunchedEffect(Unit) { QuickMenuPanelFocusFrames(focusRequester, 1).run() }
    val applying = QuickMenu.applying.value
    val applied = QuickMenu.appliedCount.intValue
    // Reprend le focus s'il le perd : toutes les 200 ms pendant 3 s, ou tant que dure l'application.
    LaunchedEffect(applying, applied) {
        // The poll restarts whenever applying flips or appliedCount changes.
        QuickMenuPanelFocusPoll(applying, focusRequester, focused).run()
    }
    // Only visible rows count, so an edited relay row that is hidden again does not enable
    // APPLIQUER.
    val hasChanges = rows.any { it.shownWhen() && it.value != it.initial }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.horizontalGradient(listOf(Color.Transparent, Color(0x99000814)))),
        contentAlignment = Alignment.CenterEnd,
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(440.dp)
                .background(Brush.verticalGradient(listOf(Color(0xF2081A3A), Color(0xF504101F))))
                .border(
                    1.dp,
                    Brush.verticalGradient(listOf(MenuCyan, MenuBlue)),
                    RoundedCornerShape(topStart = 22.dp, bottomStart = 22.dp),
                )
                .padding(horizontal = 26.dp, vertical = 20.dp)
                .focusRequester(focusRequester)
                // ▲▼ rows, ◀▶ values (or APPLIQUER/QUITTER), OK on release, Back on release. Every
                // key is consumed, so none reaches the screen underneath.
                .onKeyEvent(
                    QuickMenuKeyHandler(
                        latch, onClose, selected, quitIndex, applyIndex, ArrayList(visible), hasChanges,
                        onApply, selectedState,
                    )
                )
                .onFocusChanged { focused.value = it.isFocused }
                .focusable(),
        ) {
            Text(
                "MENU RAPIDE",
                color = MenuCyan,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )
            Spacer(Modifier.height(4.dp))
            Text("Lecture et connexion", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            val tunnelState by SecureConnection.tunnelState.collectAsState()
            // The connection status line appears only when a visible row has the key "secure".
            if (visible.any { it.key == "secure" }) {
                Spacer(Modifier.height(6.dp))
                // The first element selects the state; when connected, the second selects the
                // tunnel label, a null second falling through to the last label, and any state
                // other than CONNECTED or OFF reads as in progress.
                val status = when (tunnelState.first) {
                    "CONNECTED" -> "● Connectée · " + when (tunnelState.second ?: "") {
                        "MASQUE" -> "TUNNEL CLOUDFLARE M"
                        "SERVER" -> "TUNNEL TR"
                        else -> "TUNNEL CLOUDFLARE W"
                    }
                    "OFF" -> "○ Connexion sécurisée désactivée"
                    else -> "◌ Connexion en cours…"
                }
                Text(
                    status,
                    color = Color(if (tunnelState.first == "CONNECTED") 0xFF4ADE80 else 0xFFB8C7DD),
                    fontSize = 14.sp,
                )
            }
            Spacer(Modifier.height(14.dp))
            visible.forEachIndexed { index, row ->
                MenuLine(row, selected == index)
                Spacer(Modifier.height(6.dp))
            }
            // The weighted spacer pushes the buttons and hint to the bottom of the full-height
            // panel.
            Spacer(Modifier.weight(1f))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // APPLIQUER looks disabled until some visible row has changed; QUITTER is always
                // enabled. Either can still hold the selection.
                MenuButton("APPLIQUER", true, selected == applyIndex, hasChanges, Modifier.weight(1f))
                MenuButton("QUITTER", false, selected == quitIndex, true, Modifier.weight(1f))
            }
            Spacer(Modifier.height(10.dp))
            Text(
                when {
                    // The applying message takes precedence over the change hint while an apply
                    // runs.
                    applying -> "Application en cours…"
                    hasChanges -> "OK appliquer · la chaîne sera relancée   EXIT quitter"
                    else -> "▲▼ choisir   ◀▶ changer   OK appliquer   EXIT quitter"
                },
                color = Color(0xFF8FA3BF),
                fontSize = 13.sp,
                maxLines = 1,
            )
        }
    }
}

/** Écran noir affiché pendant la relance de la chaîne. */
@Composable
fun QuickMenuRestarting(message: String) {
    // Fills all the space its parent gives it with opaque black, hiding the player behind it while
    // the message shows.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = MenuCyan)
            Spacer(Modifier.height(18.dp))
            Text(message, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Registers the calling screen (and player, with [inPlayer]) while it is shown: the quick menu
 * opens only over a registered screen.
 */
@Composable
fun QuickMenuScreen(inPlayer: Boolean) {
    // The effect is keyed on inPlayer: QuickMenuLambda10 counts the screen, and its
    // QuickMenuScreenOnDispose uncounts it with the value it was created with.
    DisposableEffect(inPlayer) {
        // The effect runs on entry and again whenever inPlayer changes; on a change, the previous
        // result is disposed before the new one is created, so the count is not left raised when
        // the screen leaves.
        QuickMenuLambda10(inPlayer).invoke(this) as DisposableEffectResult
    }
}
