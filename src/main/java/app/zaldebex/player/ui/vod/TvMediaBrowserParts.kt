@file:JvmName("TvMediaBrowserKt")

package app.zaldebex.player.ui.vod

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

// ConfirmKeys and onTap as TvMediaBrowser.kt declares them, for the screens built before it.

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

@Composable
fun Modifier.onTap(action: () -> Unit): Modifier {
    // Reading through updated state lets pointerInput stay keyed on Unit, so the gesture detector
    // is never restarted, yet each tap runs the latest action.
    val cb = rememberUpdatedState(action)
    return pointerInput(Unit) { detectTapGestures(onTap = { cb.value() }) }
}
