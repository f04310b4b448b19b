package app.zaldebex.player.ui.vod

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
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
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Remote key codes treated as "confirm": DPAD_CENTER, ENTER, NUMPAD_ENTER
 * and the gamepad A button.
 */
val ConfirmKeys = setOf(
    NativeKeyEvent.KEYCODE_DPAD_CENTER,
    NativeKeyEvent.KEYCODE_ENTER,
    NativeKeyEvent.KEYCODE_NUMPAD_ENTER,
    NativeKeyEvent.KEYCODE_BUTTON_A,
)

/** Runs [onConfirm] on the release of a confirm key whose press this latch saw; true when the key was a confirm key. */
fun ConfirmLatch.onKey(event: KeyEvent, onConfirm: () -> Unit): Boolean =
    handle(event.nativeKeyEvent, null, onConfirm)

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

@Composable
fun Modifier.onTap(action: () -> Unit): Modifier {
    // Reading through updated state lets pointerInput stay keyed on Unit, so the gesture detector
    // is never restarted, yet each tap runs the latest action.
    val cb = rememberUpdatedState(action)
    return pointerInput(Unit) { detectTapGestures(onTap = { cb.value() }) }
}

/**
 * Scrolls just enough to show item [index] inside the viewport, minus the end content padding. If
 * nothing is laid out even after one frame, it returns without scrolling.
 */
suspend fun LazyGridState.keepVisible(index: Int) {
    // Wait one frame when nothing has been laid out yet.
    if (layoutInfo.visibleItemsInfo.isEmpty()) withFrameNanos {}
    val info = layoutInfo
    val first = info.visibleItemsInfo.firstOrNull() ?: return
    val last = info.viewportEndOffset - info.afterContentPadding
    val target = info.visibleItemsInfo.firstOrNull { it.index == index }
    when {
        // Off-screen below: bring it in near the bottom edge.
        target == null && index > first.index ->
            scrollToItem(index, -(last - first.size.height).coerceAtLeast(0))
        target == null -> scrollToItem(index, 0)
        target.offset.y < 0 -> scrollToItem(index, 0)
        // The item is partly cut off at the bottom, so scroll by exactly the overhang. For
        // example, an offset of 800, a height of 300 and last = 1000 scroll by 100.
        target.offset.y + target.size.height > last ->
            scrollBy((target.offset.y + target.size.height - last).toFloat())
    }
}

/**
 * This is the list version of the grid keepVisible above. It uses the same steps, except that
 * offset and size are plain pixel counts along the scroll axis.
 */
suspend fun LazyListState.keepVisible(index: Int) {
    // Wait one frame when nothing has been laid out yet.
    if (layoutInfo.visibleItemsInfo.isEmpty()) withFrameNanos {}
    val info = layoutInfo
    val first = info.visibleItemsInfo.firstOrNull() ?: return
    val last = info.viewportEndOffset - info.afterContentPadding
    val target = info.visibleItemsInfo.firstOrNull { it.index == index }
    when {
        // Off-screen below: bring it in near the bottom edge.
        target == null && index > first.index ->
            scrollToItem(index, -(last - first.size).coerceAtLeast(0))
        target == null -> scrollToItem(index, 0)
        target.offset < 0 -> scrollToItem(index, 0)
        target.offset + target.size > last ->
            scrollBy((target.offset + target.size - last).toFloat())
    }
}
