package app.zaldebex.player.ui.main

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.ui.requestFocusSafely
import java.util.Locale

// --- COMPONENT HELPER ---
// MINIMALIST HEADER BUTTON
@Composable
private fun HeaderIconButton(onClick: () -> Unit, icon: ImageVector, contentDescription: String, isLoading: Boolean = false, focusRequester: FocusRequester? = null, onLeftPressed: (() -> Unit)? = null, onRightPressed: (() -> Unit)? = null) {
    var isFocused by remember { mutableStateOf(false) }

    val mod = Modifier
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .onFocusChanged { isFocused = it.isFocused }
        .border(2.dp, if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(12.dp))
        // D-pad left/right are consumed only when a handler for that direction is given
        .onPreviewKeyEvent { event ->
                val nativeEvent = event.nativeKeyEvent
                // Only the first ACTION_DOWN of a press is handled, so holding the D-pad does not
                // call a handler again on each repeat, and key-up events always pass through.
                if (nativeEvent.action == android.view.KeyEvent.ACTION_DOWN && nativeEvent.repeatCount == 0) {
                    when (nativeEvent.keyCode) {
                        android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                            onLeftPressed?.invoke()
                            // Returns true to consume the key only when a handler exists;
                            // otherwise false lets normal focus movement run.
                            onLeftPressed != null
                        }
                        android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            onRightPressed?.invoke()
                            onRightPressed != null
                        }
                        else -> false
                    }
                } else {
                    false
                }
        }

    // While loading, the button stays focusable but clicks are ignored.
    IconButton(
        onClick = {
            if (!isLoading) onClick()
        },
        modifier = mod
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.primary, strokeWidth = 2.dp)
        } else {
            Icon(icon, contentDescription, tint = Color.White.copy(alpha = 0.7f))
        }
    }
}

fun tvContinueHistory(history: List<WatchHistoryItem>): List<WatchHistoryItem> {
    // Keeps history order; distinctBy keeps the first entry per URL, and take(5) caps the result.
    // For example, seven matching entries with one repeated URL give the first five distinct ones.
    return history
        .asSequence()
        .filter { item ->
            val isSupportedSource = item.url.lowercase(Locale.ROOT).let {
                // Matching is case-insensitive because the URL is lowercased with Locale.ROOT
                // first.
                it.contains("/movie/") || it.contains("/series/")
            }
            isSupportedSource && !item.imageUrl.isNullOrBlank()
        }
        .distinctBy { it.url }
        .take(5)
        .toList()
}

@Composable
fun ContinueWatchingDialog(items: List<WatchHistoryItem>, onDismiss: () -> Unit, onResumeClick: (WatchHistoryItem) -> Unit) {
    val selectedIndex = remember { mutableIntStateOf(0) }
    val firstItemRequester = remember { FocusRequester() }

    // Keyed on items, so it runs again when the list changes; an empty list gets no focus request.
    LaunchedEffect(items) {
        if (items.isNotEmpty()) {
            requestFocusSafely(firstItemRequester)
        }
    }

    // Turning off the platform default width lets the content set its own width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ContinueWatchingDialogContent(
            isMobile = false,
            items = items,
            onResumeClick = onResumeClick,
            onDismiss = onDismiss,
            requester = firstItemRequester,
            state = selectedIndex
        )
    }
}
