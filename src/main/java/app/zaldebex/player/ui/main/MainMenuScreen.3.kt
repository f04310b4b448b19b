package app.zaldebex.player.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

/**
 * Header row of five icon buttons linked by explicit left/right focus moves, in the order refresh,
 * search, continue, playlists, settings. Every callback defaults to a no-op.
 */
@Composable
fun HeaderSection(
    onContinue: () -> Unit = {},
    onSettings: () -> Unit = {},
    onHome: () -> Unit = {},
    onPlaylists: () -> Unit = {},
    onSearch: () -> Unit = {},
    onRefresh: () -> Unit = {},
    isCompact: Boolean = false,
    firstFocusRequester: FocusRequester? = null,
    onFirstItemLeft: (() -> Unit)? = null
) {
    // Remembered unconditionally so the remember calls keep the same order whether or not a
    // requester is passed in.
    val defaultRequester = remember { FocusRequester() }
    // A caller-supplied requester lets the screen move focus onto the first button from outside
    // the row.
    val refresh = firstFocusRequester ?: defaultRequester
    val search = remember { FocusRequester() }
    val continu = remember { FocusRequester() }
    val playlists = remember { FocusRequester() }
    val reglages = remember { FocusRequester() }

    // spacedBy with Alignment.End packs the buttons against the end edge with 4 dp gaps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 40.dp, top = 12.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Left from the first button leaves the row through onFirstItemLeft.
        HeaderIconButton(
            onClick = onRefresh, icon = Icons.Default.Refresh, label = "Actualiser",
            enabled = isCompact,
            requester = refresh,
            onFocusLeft = onFirstItemLeft,
            onFocusRight = { search.requestFocus() },
        )
        HeaderIconButton(
            onClick = onSearch, icon = Icons.Default.Search, label = "Rechercher",
            requester = search,
            // In compact mode the search button hands left navigation to the caller
            onFocusLeft = if (isCompact) onFirstItemLeft else { { refresh.requestFocus() } },
            onFocusRight = { continu.requestFocus() },
        )
        HeaderIconButton(
            onClick = onContinue, icon = Icons.Default.History, label = "Continuer à regarder",
            requester = continu,
            onFocusLeft = { search.requestFocus() },
            onFocusRight = { playlists.requestFocus() },
        )
        HeaderIconButton(
            onClick = onPlaylists, icon = Icons.Default.PlaylistPlay, label = "Listes",
            requester = playlists,
            onFocusLeft = { continu.requestFocus() },
            onFocusRight = { reglages.requestFocus() },
        )
        // Right from the last button runs an empty action, so the chain ends here.
        HeaderIconButton(
            onClick = onSettings, icon = Icons.Default.Settings, label = "Réglages",
            requester = reglages,
            onFocusLeft = { playlists.requestFocus() },
            onFocusRight = {},
        )
    }
}
