/*
 * Hands out a series cover on demand through a no-argument function; every classId returns cover.
 */
package app.zaldebex.player.ui.series

import app.zaldebex.player.data.model.Series

internal class SeriesCoverProvider(private val series: Series, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (classId) {
            0 -> series.cover
            else -> series.cover
        }
    }
}
