/*
 * Handles key events on the player screen. Only the last-channel key during live playback is
 * consumed; every other key is passed on by returning false.
 */
package app.zaldebex.player.ui.player

import android.view.KeyEvent
import androidx.compose.runtime.MutableState

class `PlayerScreenKt$PlayerScreen$39$1`(
    @JvmField val showRecall: MutableState<Boolean>,
    @JvmField val isLive: Boolean
) : Function1<androidx.compose.ui.input.key.KeyEvent, Boolean> {
    // On live playback the last-channel key opens the recall dialog and is consumed.
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val nativeKeyEvent: KeyEvent = event.nativeKeyEvent
        if (isLive && nativeKeyEvent.keyCode == KeyEvent.KEYCODE_LAST_CHANNEL) {
            // Both down and up events are consumed, but the dialog opens only on the first down,
            // so repeats from a held key do nothing.
            if (nativeKeyEvent.action == KeyEvent.ACTION_DOWN && nativeKeyEvent.repeatCount == 0) {
                showRecall.value = true
            }
            return true
        }
        return false
    }
}
