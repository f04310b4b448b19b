/*
 * Renders one string in one of several ways chosen by a fixed integer. Each instance captures the
 * selector and the text, and invoking it in composition dispatches to a preview, a backdrop, a
 * restart view or a styled Text.
 */
package app.zaldebex.player.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.zaldebex.player.ui.channels.ChannelVideoPreview
import app.zaldebex.player.ui.epg.CatchupVideoPreview
import app.zaldebex.player.ui.main.TvTopBackdrop

/**
 * Single-string composable bodies used in the quick-menu tree, selected by [classId].
 */
class QuickMenuTextLambda(private val classId: Int, private val text: String) {
    @Composable
    operator fun invoke() {
        // Values 5, 7 and any unlisted value all render plain Text.
        when (classId) {
            0 -> QuickMenuRestarting(text)
            1 -> ChannelVideoPreview(text)
            2 -> CatchupVideoPreview(text)
            // Single-line label, so longer text is cut off.
            3 -> Text(
                text, Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
                fontWeight = FontWeight.SemiBold, maxLines = 1
            )
            4 -> TvTopBackdrop(text)
            5 -> Text(text)
            // Puts the word Sélection before the text, so the text "3" shows as "Sélection 3".
            6 -> Text("Sélection $text")
            7 -> Text(text)
            8 -> Text(
                text, Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                color = Color(0xFF04121B), fontSize = 10.sp, fontWeight = FontWeight.Bold
            )
            else -> Text(text)
        }
    }
}
