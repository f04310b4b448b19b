package app.zaldebex.player.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector

class MenuRow(
    val key: String,
    val title: String,
    val icon: ImageVector,
    val values: List<Pair<String, String>>,
    val initial: String,
    // Rows without a condition are always shown.
    val shownWhen: () -> Boolean = { true },
) {
    var value by mutableStateOf(initial)
    /**
     * values must be non-empty; a size of zero makes the modulo throw.
     */
    fun shift(step: Int) {
        val i = values.indexOfFirst { it.first == value }
        // A value missing from values counts as index 0.
        val base = if (i >= 0) i else 0
        // Wraps around the list of values in both directions.
        val next = (values.size + base + step) % values.size
        // With three values at index 0, step -1 gives (3 + 0 - 1) % 3 = 2.
        value = values[next].first
    }
}
