/*
 * Renders the quick-menu panel and wires its two callbacks. Apply collects the visible rows whose
 * value differs from its initial one into a key-to-value map. It then launches QuickMenuHostApply
 * on the given scope, guarded by the shared QuickMenu.applying flag. Dismiss closes the menu with
 * the reason "exit".
 */
package app.zaldebex.player.ui

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.Playlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the animated quick-menu overlay: shows [QuickMenuPanel] and applies
 * the changed rows.
 */
class QuickMenuPanelContent(
    private val context: Context,
    private val navController: NavHostController,
    private val viewModel: MainViewModel,
    private val rows: List<MenuRow>,
    private val playlists: List<Playlist>,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // Keyed on every captured input, so the callback is rebuilt only when one of them changes.
        val onApply = remember(
            rows,
            scope,
            navController,
            viewModel,
            context,
            playlists
        ) {
            {
                // Keep only visible rows whose value changed; apply only if something
                // changed and no apply is already running.
                val changes = rows
                    .filter { it.shownWhen() && it.value != it.initial }
                    .associate { it.key to it.value }
                if (changes.isNotEmpty() && !QuickMenu.applying.value) {
                    // Set before launching, so a second press while the flag is still true does
                    // nothing.
                    QuickMenu.applying.value = true
                    scope.launch(block = QuickMenuHostApply(navController, changes, context, viewModel, playlists))
                }
            }
        }
        // Has no keys, so the same lambda is kept for as long as this composable stays in
        // composition.
        val onDismiss = remember {
            {
                QuickMenu.close("exit")
            }
        }
        QuickMenuPanel(rows, onApply, onDismiss)
    }
}
