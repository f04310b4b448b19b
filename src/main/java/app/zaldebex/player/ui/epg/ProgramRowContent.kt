package app.zaldebex.player.ui.epg

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.model.EpgProgram

/** Row content for a catch-up program: the start time, a column with the
 *  transformed title and the time range, and an OK hint for playable programs. */
internal class ProgramRowContent(
    private val program: EpgProgram,
    private val titleTransform: (String?) -> String,
    private val isCatchup: Boolean,
    private val hasArchive: Boolean,
    private val nowMillis: Long,
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope,
    ) {
        val time: String =
            formatEpgTime(
                program,
                false,
            )
        // The fixed 70.dp width keeps the start times in one column, so titles line up across
        // rows.
        Text(text = time, modifier = Modifier.width(70.dp), fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium)
        // weight() is only defined on RowScope, and rowScope comes in as a parameter rather than a
        // receiver, so with(rowScope) is needed to reach it.
        Column(modifier = with(rowScope) { Modifier.weight(1F) }) {
            Text(text = titleTransform(program.title), fontWeight = FontWeight.Bold, maxLines = 1,
                overflow = TextOverflow.Ellipsis)
            // The flag picks the time: false formats the start and true the end, so this reads as
            // start – end.
            Text(
                text = (
                    formatEpgTime(program, false)
                        + " – " + formatEpgTime(program, true)
                ),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The hint uses the same isCatchup, hasArchive and nowMillis as the row, so it appears only
        // for programs isPlayable accepts at that moment.
        if (
            isPlayable(
                program,
                isCatchup,
                hasArchive,
                nowMillis = nowMillis,
            )
        ) {
            Text(text = "▶  OK", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
        }
    }
}
