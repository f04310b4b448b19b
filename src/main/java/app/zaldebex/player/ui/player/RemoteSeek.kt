package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp

/** At most this many recent channels are offered by the recall dialog. */
const val RECALL_DIALOG_SIZE = 6

/**
 * How far one press of a seek key moves a film: 10 s for a press, then more the longer the key
 * is held (30 s from 2 s, 60 s from 4 s, 120 s from 8 s), never more than a tenth of a long
 * film. 0 (no seek) while the duration is unknown.
 */
fun remoteSeekStepMs(repeatCount: Int, heldMs: Long, durationMs: Long): Long {
    if (durationMs <= 0L) return 0L
    val step = when {
        repeatCount == 0 || heldMs < 2_000L -> 10_000L
        heldMs < 4_000L -> 30_000L
        heldMs < 8_000L -> 60_000L
        else -> 120_000L
    }
    return step.coerceAtMost((durationMs / 10L).coerceAtLeast(10_000L))
}

/**
 * The last channels of the live player (at most [RECALL_DIALOG_SIZE]), numbered; [onSelect] gets
 * the index of the one chosen.
 */
@Composable
fun RecallChannelDialog(channels: List<String>, onDismiss: () -> Unit, onSelect: (Int) -> Unit) {
    val firstFocus = remember { FocusRequester() }
    val shown = channels.take(RECALL_DIALOG_SIZE)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fermer") } },
        title = { Text("Chaînes précédentes") },
        text = {
            // The Back press held to open the dialog must not close it at once.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .onPreviewKeyEvent { RecallChannelDialogHandler.INSTANCE.invoke(it) as Boolean },
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                if (shown.isEmpty()) {
                    Text("Aucune chaîne récente", color = Color.Gray)
                }
                shown.forEachIndexed { index, name ->
                    TextButton(
                        onClick = { onSelect(index) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(if (index == 0) Modifier.focusRequester(firstFocus) else Modifier),
                    ) {
                        TrackButtonLabel(index, 1, name)(this)
                    }
                }
            }
        },
    )
    LaunchedEffect(shown.isEmpty()) {
        if (shown.isNotEmpty()) runCatching { firstFocus.requestFocus() }
    }
}
