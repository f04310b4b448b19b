package app.zaldebex.player.ui.vod

import androidx.compose.foundation.focusable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/**
 * For confirm keys only: true on the release of a press this latch saw, false on the press itself
 * and on a release it did not see.
 */
fun ConfirmLatch.accept(event: KeyEvent): Boolean {
    var fired = false
    handle(event.nativeKeyEvent, null) { fired = true }
    return fired
}

/**
 * One focus zone of a TV screen, driven by the remote: [requester] gives it focus, [onFocus] hears
 * each focus change, a confirm key runs [onConfirm] on its release (through [latch]), and every
 * other key press goes to [onKey], which returns true when it used the key.
 */
fun Modifier.tvZone(
    requester: FocusRequester,
    latch: ConfirmLatch,
    onFocus: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    onKey: (Key, KeyEvent) -> Boolean,
): Modifier = this
    .focusRequester(requester)
    .onFocusChanged {
        // A press begun before the zone lost focus must not fire when focus comes back.
        if (!it.isFocused) latch.reset()
        onFocus(it.isFocused)
    }
    .onKeyEvent { event ->
        if (latch.onKey(event, onConfirm)) return@onKeyEvent true
        event.type == KeyEventType.KeyDown && onKey(event.key, event)
    }
    .focusable()
