/*
 * Lays out one settings row: a leading tinted icon, a title column that takes the remaining width,
 * and either a switch or a subtitle. A non-null checked value always shows the switch and hides
 * the subtitle entirely. With no switch, compact places up to two lines of subtitle under the
 * title, and non-compact places one line at the row's end. compact shrinks padding, icon size and
 * spacing, and dense only lowers vertical padding.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Row with an icon and a title; shows a switch when [checked] is set, otherwise the subtitle
 * (below the title when compact, at the end of the row otherwise).
 */
internal class SettingRowContent(
    private val compact: Boolean,
    private val dense: Boolean,
    private val icon: ImageVector,
    private val checked: Boolean?,
    private val subtitle: String,
    private val title: String,
) {
    @Composable
    operator fun invoke() {
        // dense takes priority for vertical padding: 8dp when dense, otherwise 10dp when compact,
        // otherwise 15dp. Horizontal padding depends only on compact.
        Row(
            modifier = Modifier.padding(
                horizontal = if (compact) 14.dp else 18.dp,
                vertical = if (dense) 8.dp else if (compact) 10.dp else 15.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (compact) 24.dp else 28.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(if (compact) 14.dp else 18.dp))
            // The weight lets the title column fill the space left after the icon, which keeps the
            // switch or trailing subtitle at the row's end.
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium
                )
                // The subtitle goes under the title only when there is no switch and the row is
                // compact.
                if (checked == null && compact) {
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            if (checked != null) {
                // With a null onCheckedChange the Material3 switch only displays the state and
                // does not react to input itself.
                Switch(checked = checked, onCheckedChange = null)
            } else if (!compact) {
                Spacer(Modifier.width(12.dp))
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}
