/*
 * Replays a RailCategoryRow call against a supplied Composer, using the captured title, count,
 * selection, focus and click handler.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class TvMediaBrowserRailRowContent(
    private val title: String,
    private val count: Int?,
    private val selected: Boolean,
    private val focused: Boolean,
    private val onClick: () -> Unit,
    flags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Neither the flags constructor argument nor the incoming changed value is read; the
        // nested call always receives updateChangedFlags(1).
        val changedFlags = updateChangedFlags(1)
        RailCategoryRow(title, count, selected, focused, onClick, composer, changedFlags)
    }
}
