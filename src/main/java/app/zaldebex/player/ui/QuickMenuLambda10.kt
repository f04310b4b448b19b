/*
 * Runs as a DisposableEffect body: it increments the shared QuickMenu.screens counter, logs the
 * new count, also increments QuickMenu.players when isPlayer is set, and returns a
 * QuickMenuScreenOnDispose built with the same flag.
 */
package app.zaldebex.player.ui

import android.util.Log
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState

class QuickMenuLambda10(
    val isPlayer: Boolean,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        arg as DisposableEffectScope

        val screens: MutableIntState = QuickMenu.screens
        screens.intValue++
        Log.i("ZaldebexMenu", "register ${screens.intValue}")
        if (isPlayer) {
            QuickMenu.players.intValue++
        }
        return QuickMenuScreenOnDispose(isPlayer)
    }
}
