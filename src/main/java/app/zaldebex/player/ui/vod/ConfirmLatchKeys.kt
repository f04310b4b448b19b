package app.zaldebex.player.ui.vod

import androidx.compose.ui.input.key.KeyEvent

/** [ConfirmLatch.handle] for a Compose key event: OK runs [onConfirm] on its release. */
fun ConfirmLatch.onKey(event: KeyEvent, onConfirm: () -> Unit): Boolean = handle(event.nativeKeyEvent, null, onConfirm)
