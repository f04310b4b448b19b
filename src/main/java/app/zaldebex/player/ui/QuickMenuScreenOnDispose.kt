package app.zaldebex.player.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.DisposableEffectResult

/**
 * Undoes QuickMenuLambda10's registration when the screen leaves. The check that closes the menu
 * once no screen remains waits for the main looper, so a screen replacing this one registers
 * first.
 */
class QuickMenuScreenOnDispose(
    val isPlayer: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        QuickMenu.screens.intValue--
        if (isPlayer) {
            QuickMenu.players.intValue--
        }
        // As QuickMenu$$ExternalSyntheticLambda0 #0: closes the menu when no screen remains and no
        // apply is running.
        Handler(Looper.getMainLooper()).post {
            if (QuickMenu.screens.intValue == 0 && !QuickMenu.applying.value) {
                QuickMenu.close("no_screen")
            }
        }
    }
}
