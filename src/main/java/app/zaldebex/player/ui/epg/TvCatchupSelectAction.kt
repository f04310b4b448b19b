/*
 * Runs the confirm action for a screen with a live tab and a category tab, chosen by isLiveTab. On
 * the live tab it takes the stream at streamIndex and passes it to onSelect only when it differs
 * from selectedId, then moves focus. Otherwise it hands the category at categoryIndex, with the
 * shared state holders, to openCategory.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream

internal class TvCatchupSelectAction(
    private val streams: List<LiveStream>,
    private val categories: List<Category>,
    private val isLiveTab: MutableState<Boolean>,
    private val streamIndex: MutableIntState,
    private val selectedId: Int?,
    private val onSelect: (LiveStream) -> Unit,
    private val focusRequester: FocusRequester,
    private val categoryIndex: MutableIntState,
    private val categoryStreams: List<LiveStream>,
    private val selectedCategoryId: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        if (isLiveTab.value) {
            // If the index is out of range or the list is empty, the action returns with no
            // selection and no focus change.
            val stream = streams.getOrNull(streamIndex.intValue) ?: return
            // A null selectedId means any stream gets selected. Confirming the stream already
            // selected skips onSelect but still moves focus.
            if (selectedId == null || stream.streamId != selectedId) {
                onSelect(stream)
            }
            focusRequester.requestFocusSafely()
        } else {
            // If the category index is out of range, the action returns before openCategory is
            // called.
            val category = categories.getOrNull(categoryIndex.intValue) ?: return
            openCategory(
                categoryStreams,
                selectedCategoryId,
                selectedId,
                streamIndex,
                isLiveTab,
                category,
            )
        }
    }
}
