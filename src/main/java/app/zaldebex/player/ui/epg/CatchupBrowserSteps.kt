package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream

// Steps of the catch-up browser for the handlers that hold its states (OpenCategoryAction,
// TvCatchupSelectAction, catchupFocusEffect, PlayCatchupAction...). They do what the local
// functions of the same names in TvCatchupBrowser do; these take the time in milliseconds.

/**
 * Opens [category]: marks it selected, puts the channel cursor on the current channel among its
 * channels (or on the first row) and shows the channel list.
 */
internal fun openCategory(
    channels: List<LiveStream>,
    selectedCategoryId: MutableState<String?>,
    selectedStreamId: Int?,
    channelIndex: MutableIntState,
    browsingChannels: MutableState<Boolean>,
    category: Category,
) {
    selectedCategoryId.value = category.categoryId
    val index =
        channels
            .filter { it.categoryId == category.categoryId }
            .indexOfFirst { selectedStreamId != null && it.streamId == selectedStreamId }
    channelIndex.intValue = if (index >= 0) index else 0
    browsingChannels.value = true
}

/**
 * True when [program] has ended before [nowMillis] in catch-up mode on a channel with an archive.
 * [nowMillis] is in epoch milliseconds, the programme's stop in epoch seconds. A missing or
 * unparseable stop counts as never finished.
 */
internal fun isPlayable(
    program: EpgProgram,
    isCatchup: Boolean,
    hasArchive: Boolean,
    nowMillis: Long,
): Boolean {
    val stop = program.stopTimestamp?.toLongOrNull() ?: return false
    return isCatchup && hasArchive && stop * 1000L < nowMillis
}

/** Records the programme and the day, then starts playback; does nothing for a programme not playable. */
internal fun play(
    onSelectProgram: (EpgProgram, Int) -> Unit,
    onPlayProgram: (EpgProgram) -> Unit,
    isCatchup: Boolean,
    hasArchive: Boolean,
    nowMillis: Long,
    dayIndex: MutableIntState,
    program: EpgProgram,
) {
    if (!isPlayable(program, isCatchup, hasArchive, nowMillis)) return
    onSelectProgram(program, dayIndex.intValue)
    onPlayProgram(program)
}
