/*
 * Draws one settings row for the live TV text size. The row has an icon, a title, a size label
 * derived from the current scale, and two buttons whose click handlers come from textScaleClick
 * with steps of -1 and +1. The scale and callback are fixed at construction, so the label changes
 * only when a new instance is built with another scale. The rows value only decides whether the
 * buttons can take focus.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp

class TextSizeRowContent(
    private val onSizeChange: (Float) -> Unit,
    private val textScale: Float,
    private val rows: TvSettingsRows?,
) {
    @Composable
    operator fun invoke() {
        // Dense TV layouts cut the vertical padding from 12 dp to 3 dp, while the horizontal
        // padding stays at 18 dp.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(
                    vertical = if (isDenseTv()) 3.dp else 12.dp,
                    horizontal = 18.dp,
                ),
        ) {
            Icon(
                imageVector = Icons.Default.Tune,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(28.dp),
            )
            Spacer(Modifier.width(18.dp))
            // Weight 1f lets the text column take the free width, which pushes both buttons to the
            // row's end.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = "Taille texte TV direct",
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = when {
                        // The thresholds are checked in order with strict less-than. So 0.95 reads
                        // Normale, 1.08 and 1.15 read Grande, and 1.22 reads Très grande.
                        textScale < 0.95f -> "Petite"
                        textScale < 1.08f -> "Normale"
                        textScale < 1.22f -> "Grande"
                        else -> "Très grande"
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The outlined button uses step -1 and the filled button step 1, both built from the
            // same captured scale.
            OutlinedButton(
                onClick = onSizeChange.textScaleClick(textScale, -1),
                // The buttons only take focus when no row set is given
                modifier = Modifier.focusProperties { canFocus = rows == null },
                content = OutlinedButtonLabel,
            )
            Spacer(Modifier.width(8.dp))
            Button(
                onClick = onSizeChange.textScaleClick(textScale, 1),
                modifier = Modifier.focusProperties { canFocus = rows == null },
                content = ButtonLabel,
            )
        }
    }
}
