package app.zaldebex.player.ui

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * Registers the screen showing it with the quick menu, which opens only while at least one screen
 * is registered: screens++ (and players++ in a player) on entering, undone on leaving.
 */
@Composable
fun QuickMenuScreen(inPlayer: Boolean) {
    // The effect is keyed on inPlayer, and onDispose sees the value it was created with. When
    // inPlayer goes from true to false, or the screen leaves composition while inPlayer is true,
    // the menu closes. Going from false to true closes nothing.
    DisposableEffect(inPlayer) {
        QuickMenu.screens.intValue++
        Log.i("ZaldebexMenu", "register ${QuickMenu.screens.intValue}")
        if (inPlayer) QuickMenu.players.intValue++
        onDispose {
            QuickMenu.screens.intValue--
            if (inPlayer) {
                QuickMenu.players.intValue--
                QuickMenu.isOpen.value = false
            }
        }
    }
}
