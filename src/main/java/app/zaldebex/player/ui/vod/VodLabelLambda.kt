/*
 * Draws one of two labels with the stored text and color. The constructor signature picks the
 * classId: 0 for (color, text) and 1 for (text, changed, color). In the second case changed is
 * discarded and WindowBadge gets a fixed 49.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// classId 0 draws a small bold single-line label in the given color,
// any other value draws a window badge.
class VodLabelLambda private constructor(
    val classId: Int,
    val text: String,
    val color: Long
) : Function2<Composer?, Int, Unit> {
    constructor(color: Long, text: String) : this(0, text, color)

    @Suppress("UNUSED_PARAMETER")
    constructor(text: String, changed: Int, color: Long) : this(1, text, color)

    override fun invoke(p1: Composer?, p2: Int) {
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> {
                // Draws unless the low two bits of p2 equal 2 and the composer is skipping, so p2
                // = 2 while skipping jumps to the group end.
                if (p2 and 3 != 2 || !composer.skipping) {
                    // The Long is reinterpreted bit for bit as the packed ULong color value.
                    Text(
                        text, Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
                        color = Color(color.toULong()), fontSize = 10.sp, fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> WindowBadge(
                text,
                color,
                composer,
                updateChangedFlags(49)
            )
        }
    }
}
