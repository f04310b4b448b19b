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
 * One focusable zone of a TV screen, reached through [focusRequester]: [onFocusChanged] follows
 * its focus, a confirm key released after its press (through [latch]) runs [onConfirm], and every
 * other key press goes to [onKey], which tells whether it used it.
 */
fun Modifier.tvZone(
    focusRequester: FocusRequester,
    latch: ConfirmLatch,
    onFocusChanged: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    onKey: (Key, KeyEvent) -> Boolean,
): Modifier =
    this
        .focusRequester(focusRequester)
        .onFocusChanged { onFocusChanged(it.isFocused) }
        .focusable()
        .onKeyEvent { event ->
            if (latch.handle(event.nativeKeyEvent, null, onConfirm)) {
                true
            } else if (event.type != KeyEventType.KeyDown) {
                false
            } else {
                onKey(event.key, event)
            }
        }
