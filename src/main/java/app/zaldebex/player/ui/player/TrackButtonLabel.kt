/*
 * Builds a button label inside a row, in two forms picked by variant. Variant 0 requires item to
 * be a SystemTrack and marks it when index matches, while any other variant requires a String and
 * shows a numbered label.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

class TrackButtonLabel(
    val index: Int,
    val variant: Int,
    val item: Any?,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        when (variant) {
            0 -> {
                val track = item as SystemTrack
                val marker = if (index == track.index) "✓ " else ""
                val mime = track.mime
                // A blank mime on track index 2 gives "Piste 3", since the index is zero-based.
                val kind = if (mime.isBlank()) "Piste " + (track.index + 1) else mime
                Text(marker + track.language + " · " + kind)
            }
            else -> {
                val name = item as String
                // Index 0 shows as "1. name", and the label is one white line cut with an
                // ellipsis.
                val number = index + 1
                Text(
                    "$number. $name",
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
