package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream

/** Első megjelenéskor elhelyezi a fókuszt: forráslista nélkül a programlistára,
 *  különben a mentett csatorna kategóriáját nyitja meg, vagy az első kategóriát
 *  választja ki és a forráslistára fókuszál. */
internal suspend fun catchupFocusEffect(
    showSources: Boolean,
    programsRequester: FocusRequester,
    availableCategories: List<Category>,
    sourcesRequester: FocusRequester,
    catchupChannels: List<LiveStream>,
    placed: MutableState<Boolean>,
    selectedCatchupChannelId: Int?,
    selectedCategoryId: MutableState<String?>,
    channelCursor: MutableIntState,
    showingChannels: MutableState<Boolean>,
) {
    // Once placement is done, later runs leave focus where the user moved it.
    if (placed.value) return
    if (!showSources) {
        // Without the sources pane, focus goes to the programs list after one frame.
        placed.value = true
        withFrameNanos { }
        requestFocusSafely(programsRequester)
        return
    }
    if (availableCategories.isEmpty()) {
        // No categories yet: focus the sources pane without marking the
        // placement as done, so a later run can still restore the position.
        withFrameNanos { }
        requestFocusSafely(sourcesRequester)
        return
    }
    placed.value = true
    // A null saved id matches no channel, so the code falls back to the first category.
    val restored: LiveStream? = catchupChannels.firstOrNull {
        selectedCatchupChannelId != null && it.streamId == selectedCatchupChannelId
    }
    val restoredCategory: Category? = availableCategories
        .firstOrNull { it.categoryId == restored?.categoryId }
    withFrameNanos { }
    // Both must be found. A saved channel whose category is no longer listed also falls back to
    // the first category.
    if (restored != null && restoredCategory != null) {
        openCategory(
            catchupChannels,
            selectedCategoryId,
            selectedCatchupChannelId,
            channelCursor,
            showingChannels,
            restoredCategory,
        )
        requestFocusSafely(programsRequester)
    } else {
        // first() cannot throw here, because an empty category list returned earlier.
        val first = availableCategories.first()
        selectedCategoryId.value = first.categoryId
        requestFocusSafely(sourcesRequester)
    }
}
