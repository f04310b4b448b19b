package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

// Shows the preview only once focus has stayed on the channel for 700 ms.
internal suspend fun directChannelPreviewDelay(
    focused: MutableState<Boolean>,
    showPreview: MutableState<Boolean>,
) {
    // Losing focus hides the preview at once, with no wait.
    if (!focused.value) {
        showPreview.value = false
    } else {
        // If the coroutine is cancelled during this wait, the preview is never shown.
        delay(700L)
        showPreview.value = true
    }
}
