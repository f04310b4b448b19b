package app.zaldebex.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import app.zaldebex.player.ui.vod.ConfirmLatch
import app.zaldebex.player.ui.vod.tvZone as tvKeyZone

/**
 * Requests focus, ignoring the failure of a requester not yet attached to a node (the first frame,
 * or a panel that is not composed).
 */
fun FocusRequester.requestFocusSafely() {
    runCatching { requestFocus() }
}

/**
 * A focus zone whose D-pad presses arrive as a step: Left (-1, 0), Right (1, 0), Up (0, -1),
 * Down (0, 1). [onMove] returns true when it used the step; other keys pass on.
 */
fun Modifier.tvZone(
    requester: FocusRequester,
    latch: ConfirmLatch,
    onFocus: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    onMove: (dx: Int, dy: Int) -> Boolean,
): Modifier = tvKeyZone(requester, latch, onFocus, onConfirm) { key: Key, _: KeyEvent ->
    when (key) {
        Key.DirectionLeft -> onMove(-1, 0)
        Key.DirectionRight -> onMove(1, 0)
        Key.DirectionUp -> onMove(0, -1)
        Key.DirectionDown -> onMove(0, 1)
        else -> false
    }
}

/**
 * Gives focus back to [last], the zone focused last, when none of the screen's zones holds it
 * ([focused] false), e.g. after the quick menu closed. Nothing is taken while the menu is open.
 */
@Composable
fun RestoreTvFocus(focused: Boolean, last: FocusRequester) {
    val menuOpen = QuickMenu.isOpen.value
    LaunchedEffect(focused, menuOpen, last) {
        if (!focused && !menuOpen) last.requestFocusSafely()
    }
}
