/*
 * Binds a category's list position and its shared UI state into a no-argument action, so a click
 * can both mark the item selected and open that category. When invoked, it writes the selection
 * index first and then hands the captured state holders to openCategory.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream

class OpenCategoryAction(
    val index: Int,
    val category: Category,
    val selectedIndex: MutableIntState,
    val streams: List<LiveStream>,
    val selectedCategoryId: MutableState<String?>,
    val categoryKey: Int?,
    val page: MutableIntState,
    val browsingChannels: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // The selected index is written before openCategory runs, so the selection is set even if
        // that call throws.
        selectedIndex.intValue = index
        openCategory(
            streams,
            selectedCategoryId,
            categoryKey,
            page,
            browsingChannels,
            category,
        )
    }
}
