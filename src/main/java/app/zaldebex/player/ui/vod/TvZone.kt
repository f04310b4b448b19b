package app.zaldebex.player.ui.vod

import android.view.KeyEvent as NativeKeyEvent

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
