/*
 * Builds a remote-driven TV guide and catch-up screen in Jetpack Compose, plus the two row and
 * chip widgets it draws with. TvCatchupBrowser keeps every cursor and focus flag itself: a left
 * panel that shows categories, then the channels of one category, a day strip and a filter row
 * that narrow the programme list, and a details panel. Programmes are cut to the chosen day's
 * local-time window, split around the current time into past and future, and the cursor picks one
 * whose details are requested after a short debounce. Each zone goes through tvZone with its own
 * FocusRequester and latch, and its key handler hands focus to neighbouring zones. Changes leave
 * only through callbacks such as onSelectChannel, onSelectDay, onSelectProgram and onPlayProgram.
 */
package app.zaldebex.player.ui.epg

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.vod.ConfirmLatch
import app.zaldebex.player.ui.vod.onTap
import app.zaldebex.player.ui.vod.tvZone
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay

/** Day-strip offsets from 7 days ago to 2 days ahead (today = 0). */
val TvDayOffsets: List<Int> = (-7..2).toList()

/** Selectable row of the left panel and of the programme list. */
@Composable
fun CursorRow(
    focused: Boolean,
    selected: Boolean,
    verticalPadding: Dp = 11.dp,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Clipping to the same 9.dp rounded shape the Surface draws keeps the onTap area inside the
    // visible corners, and fillMaxWidth makes every row span the whole list whatever the text
    // length.
    val modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(9.dp)).onTap(onClick)
    // Focus outranks selection, so a row that is both focused and selected takes the focused look.
    // Selected rows use the container colour at 60% alpha, so the panel background still shows
    // through.
    val background =
        if (focused) {
            MaterialTheme.colorScheme.primary
        } else if (selected) {
            MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.6f)
        } else {
            Color.Transparent
        }
    // Only focused rows change text colour, because only they sit on the solid primary fill;
    // selected and idle rows keep onSurface.
    val contentColor = if (focused) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
    // Idle rows get a null border and draw no outline; focus gives a white 2.dp outline and
    // selection a 1.dp primary one.
    val border =
        if (focused) {
            BorderStroke(2.dp, Color.White)
        } else if (selected) {
            BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
        } else {
            null
        }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(9.dp),
        color = background,
        contentColor = contentColor,
        border = border,
    ) {
        // The caller's RowScope content is centred vertically; verticalPadding (11.dp by default)
        // is the only spacing a caller can change.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}

/** Chip of the day strip and of the filter row. */
@Composable
fun Pill(
    text: String,
    focused: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(9.dp)
    val modifier = Modifier.clip(shape).onTap(onClick)
    // Same precedence as CursorRow (focused, then selected, then idle), but an idle chip keeps an
    // opaque SurfaceDark fill rather than being transparent.
    val background =
        if (focused) {
            MaterialTheme.colorScheme.primary
        } else if (selected) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            SurfaceDark
        }
    val contentColor =
        if (focused) {
            MaterialTheme.colorScheme.onPrimary
        } else if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface
        }
    // A chip always has a border: 1.dp PanelBorder when idle and 2.dp when focused or selected, so
    // a change of state thickens the outline instead of adding one.
    val borderWidth = if (!focused && !selected) 1.dp else 2.dp
    val borderColor =
        if (focused) {
            Color.White
        } else if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            PanelBorder
        }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(9.dp),
        color = background,
        contentColor = contentColor,
        border = BorderStroke(borderWidth, borderColor),
    ) {
        // maxLines = 1 keeps every chip one line tall inside the 52.dp day strip; no overflow is
        // set, so a long label is clipped rather than ellipsized.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/**
 * TV catch-up / guide screen: categories and channels on the left, the day strip, the
 * filters and the programme list in the middle, the programme details on the right.
 *
 * @param selectedDayIndex index into [TvDayOffsets] of the day shown.
 */
@Composable
fun TvCatchupBrowser(
    channelName: String?,
    channelIcon: String?,
    programs: List<EpgProgram>,
    isCatchup: Boolean,
    hasArchive: Boolean,
    cleanText: (String?) -> String,
    categories: List<Category>,
    channels: List<LiveStream>,
    selectedStreamId: Int?,
    onSelectChannel: (LiveStream) -> Unit,
    focusProgramStart: String?,
    selectedDayIndex: Int,
    onSelectProgram: (EpgProgram, Int) -> Unit,
    onSelectDay: (Int) -> Unit,
    programDetails: (EpgProgram) -> String?,
    onPlayProgram: (EpgProgram) -> Unit,
    onWatchLive: () -> Unit,
    allowExitLeft: Boolean,
) {
    val configuration = LocalConfiguration.current
    // Small landscape screens drop the side panels.
    val compact = configuration.screenWidthDp > configuration.screenHeightDp && configuration.screenHeightDp < 480
    // Worked example: an 800×400 dp landscape screen is compact (wider than tall and under 480
    // tall), so both side panels go; a 1280×720 screen or any portrait screen is not. The left
    // panel also needs catch-up mode or a non-empty channel list.
    val showLeftPanel = (isCatchup || channels.isNotEmpty()) && !compact
    // The details Box further down tests !compact directly instead of this value, so the two
    // conditions must be changed together.
    val showDetails = !compact

    // One FocusRequester per zone: left list, day strip, filter row, programme list and details.
    // Every requestFocus call in this function is wrapped in runCatching, so an exception from
    // requesting a zone that is not composed, such as listFocus in compact mode, is swallowed.
    val listFocus = remember { FocusRequester() }
    val dayFocus = remember { FocusRequester() }
    val filterFocus = remember { FocusRequester() }
    val programFocus = remember { FocusRequester() }
    val detailsFocus = remember { FocusRequester() }
    // One ConfirmLatch per zone, passed to that zone's tvZone together with its FocusRequester.
    val listLatch = remember { ConfirmLatch() }
    val dayLatch = remember { ConfirmLatch() }
    val filterLatch = remember { ConfirmLatch() }
    val programLatch = remember { ConfirmLatch() }
    val detailsLatch = remember { ConfirmLatch() }

    // A separate list state per list lets each keep its own scroll position; the effects below
    // scroll them to the cursor indices.
    val categoriesState = rememberLazyListState()
    val channelsState = rememberLazyListState()
    val daysState = rememberLazyListState()
    val programsState = rememberLazyListState()

    // Zone focus flags, updated through each tvZone focus callback. A row is drawn focused only
    // when its zone flag is true and its index equals that zone's cursor; listFocused also gates
    // the channel auto-switch.
    var listFocused by remember { mutableStateOf(false) }
    var daysFocused by remember { mutableStateOf(false) }
    var filtersFocused by remember { mutableStateOf(false) }
    var programsFocused by remember { mutableStateOf(false) }
    var detailsFocused by remember { mutableStateOf(false) }

    // Only categories holding at least one channel.
    val visibleCategories =
        remember(categories, channels) {
            // Recomputed only when either list changes. A category with no channel is dropped, so
            // opening a category from this list never shows an empty channel list.
            categories.filter { category -> channels.any { it.categoryId == category.categoryId } }
        }

    // selectedCategoryId is the open category (null before one is opened); browsingChannels picks
    // which list the panel shows; categoryIndex indexes visibleCategories and channelIndex indexes
    // categoryChannels.
    var selectedCategoryId by remember { mutableStateOf<String?>(null) }
    var browsingChannels by remember { mutableStateOf(false) }
    var categoryIndex by remember { mutableIntStateOf(0) }
    var channelIndex by remember { mutableIntStateOf(0) }

    val categoryChannels =
        remember(channels, selectedCategoryId) {
            // While selectedCategoryId is null, only channels whose categoryId is null match.
            channels.filter { it.categoryId == selectedCategoryId }
        }
    // Guards the one-time placement done by the first LaunchedEffect below.
    var restored by remember { mutableStateOf(false) }

    // Puts the channel cursor on the playing stream when it belongs to this category, else on the
    // first channel. Example: streams 10, 11, 12 with selectedStreamId 12 gives channelIndex 2;
    // with selectedStreamId null or 99 it gives 0. The filter repeats categoryChannels' own,
    // because that value is not recomputed until the next composition.
    fun openCategory(category: Category) {
        selectedCategoryId = category.categoryId
        val index =
            channels
                .filter { it.categoryId == category.categoryId }
                .indexOfFirst { selectedStreamId != null && it.streamId == selectedStreamId }
        channelIndex = if (index >= 0) index else 0
        browsingChannels = true
    }

    // Puts the category cursor back on the category just left, so Left or Back returns to where
    // the user came from; if that category is no longer visible, the cursor goes to 0.
    fun backToCategories() {
        val index = visibleCategories.indexOfFirst { it.categoryId == selectedCategoryId }
        categoryIndex = if (index >= 0) index else 0
        browsingChannels = false
    }

    // Opens the category of the current channel once, then places the focus.
    LaunchedEffect(visibleCategories, selectedStreamId, showLeftPanel) {
        // The effect reruns when categories, the playing stream or panel visibility change, but
        // restored lets its body act only once. Without the left panel, focus goes straight to the
        // programme list. If categories are still empty, it returns without setting restored, so
        // it tries again when visibleCategories changes.
        if (restored) return@LaunchedEffect
        if (!showLeftPanel) {
            restored = true
            runCatching { programFocus.requestFocus() }
            return@LaunchedEffect
        }
        if (visibleCategories.isEmpty()) return@LaunchedEffect
        restored = true
        val current = channels.firstOrNull { it.streamId == selectedStreamId }
        // A stream whose category is not among visibleCategories leaves category null, so the
        // panel stays on the category list.
        val category = current?.let { stream -> visibleCategories.firstOrNull { it.categoryId == stream.categoryId } }
        if (category != null) openCategory(category)
        runCatching { listFocus.requestFocus() }
    }

    // While the panel shows channels, Back steps to the category list. In category mode or compact
    // mode this handler is disabled and Back falls through to the next handler.
    BackHandler(enabled = showLeftPanel && browsingChannels) {
        backToCategories()
        runCatching { listFocus.requestFocus() }
    }

    // Null in category mode and whenever channelIndex falls outside the current channel list.
    val focusedChannel = if (browsingChannels) categoryChannels.getOrNull(channelIndex) else null

    // Switches to the channel under the cursor while the left panel has the focus.
    LaunchedEffect(focusedChannel?.streamId, listFocused) {
        // Debounced preview: the effect is keyed on the stream under the cursor and on
        // listFocused. Moving the cursor or leaving the list within 300 ms cancels the pending
        // switch. Example: three quick Down presses call onSelectChannel once, for the channel
        // where the cursor stops. Nothing happens if the cursor is already on the playing channel.
        if (focusedChannel == null || !listFocused || focusedChannel.streamId == selectedStreamId) return@LaunchedEffect
        delay(300)
        onSelectChannel(focusedChannel)
    }

    // Built once for the life of this composition (remember has no key), one label per
    // TvDayOffsets entry in the same order, so dayLabels[i] matches day index i. Offsets -1, 0 and
    // 1 get fixed words; other days are formatted in French as short weekday plus two-digit day of
    // the month, from today shifted by the offset.
    val dayLabels =
        remember {
            val format = SimpleDateFormat("EEE dd", Locale.FRENCH)
            TvDayOffsets.map { offset ->
                when (offset) {
                    -1 -> "Hier"
                    0 -> "Aujourd’hui"
                    1 -> "Demain"
                    else ->
                        Calendar
                            .getInstance()
                            .apply { add(Calendar.DAY_OF_YEAR, offset) }
                            .time
                            .let(format::format)
                }
            }
        }
    // Local day cursor, clamped to 0..9. Example: selectedDayIndex 12 gives 9 (two days ahead), -3
    // gives 0 (seven days ago), and 7 is today.
    var dayIndex by remember { mutableIntStateOf(selectedDayIndex.coerceIn(0, TvDayOffsets.lastIndex)) }

    // Follows the caller when selectedDayIndex changes; local moves also call onSelectDay, so the
    // two normally agree.
    LaunchedEffect(selectedDayIndex) {
        dayIndex = selectedDayIndex.coerceIn(0, TvDayOffsets.lastIndex)
    }

    // animateScrollToItem brings the chosen chip to the start of the strip.
    LaunchedEffect(dayIndex) {
        daysState.animateScrollToItem(dayIndex)
    }

    // These are filter keys compared further down, not the chip labels. Catch-up mode offers all,
    // archived and scheduled; guide mode has no archived.
    val filters = remember(isCatchup) { if (isCatchup) listOf("all", "archived", "scheduled") else listOf("all", "scheduled") }
    // Defaults to archived in catch-up mode and to all otherwise.
    var filter by remember { mutableStateOf(if (isCatchup) "archived" else "all") }

    // Resets the filter to that default on every channel or mode change, so a filter picked on one
    // channel does not carry over to the next.
    LaunchedEffect(selectedStreamId, isCatchup) {
        filter = if (isCatchup) "archived" else "all"
    }

    // Epoch seconds. The timestamps are parsed as seconds too and multiplied by 1000 only when
    // compared with the Calendar milliseconds of the day window. This value is recomputed on every
    // recomposition.
    val now = System.currentTimeMillis() / 1000L

    // Playable only in catch-up mode, on a channel with archive, and once the stop time has
    // passed. A missing or unparsable stop becomes Long.MAX_VALUE, which is never below now.
    // Example: now = 1000 with stop "900" is playable; stop "1200" or null is not.
    fun isPlayable(program: EpgProgram): Boolean =
        isCatchup && hasArchive && (program.stopTimestamp?.toLongOrNull() ?: Long.MAX_VALUE) < now

    // The isPlayable guard makes a click or confirm on a running or future programme do nothing.
    // The selection is reported with the current day before playback starts.
    fun play(program: EpgProgram) {
        if (!isPlayable(program)) return
        onSelectProgram(program, dayIndex)
        onPlayProgram(program)
    }

    // Local-time window of the shown day in milliseconds: today's midnight shifted by the day
    // offset, up to the next midnight. Example: dayIndex 8 (offset 1) runs from tomorrow 00:00 to
    // the following 00:00. TvDayOffsets[dayIndex] stays in range because dayIndex is clamped and
    // stepped only within 0..9.
    val (dayStart, dayEnd) =
        remember(dayIndex) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.add(Calendar.DAY_OF_YEAR, TvDayOffsets[dayIndex])
            val start = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            start to calendar.timeInMillis
        }

    // Keeps programmes whose start lies in [dayStart, dayEnd), with the end excluded, so one
    // starting exactly at midnight belongs to the new day only. One running 23:30 to 00:30 appears
    // only on the earlier day. A missing or unparsable start becomes 0 (1970), which lies outside
    // every window. The result is sorted by start.
    val dayPrograms =
        remember(programs, dayStart, dayEnd) {
            programs
                .filter {
                    val start = (it.startTimestamp?.toLongOrNull() ?: 0L) * 1000L
                    start in dayStart until dayEnd
                }.sortedBy { it.startTimestamp?.toLongOrNull() ?: 0L }
        }

    // The chip counts use the same tests as the filters below, applied to the day's programmes. A
    // programme on air now (start ≤ now ≤ stop) is in neither count and shows only under all.
    val archivedCount = dayPrograms.count { (it.stopTimestamp?.toLongOrNull() ?: 0L) < now }
    val scheduledCount = dayPrograms.count { (it.startTimestamp?.toLongOrNull() ?: 0L) > now }

    // Example with now = 1000 and programmes 900–950, 950–1100 and 1100–1200: archived shows the
    // first, scheduled the third, and all shows the three.
    val visiblePrograms =
        when (filter) {
            "archived" -> dayPrograms.filter { (it.stopTimestamp?.toLongOrNull() ?: 0L) < now }
            "scheduled" -> dayPrograms.filter { (it.startTimestamp?.toLongOrNull() ?: 0L) > now }
            else -> dayPrograms
        }

    // Programme cursor, an index into visiblePrograms.
    var programIndex by remember { mutableIntStateOf(0) }

    // Lands on the requested programme, else on the first one not yet finished.
    LaunchedEffect(visiblePrograms) {
        // Runs whenever the filtered list changes (channel, day, filter or data). First choice is
        // the row whose startTimestamp string equals focusProgramStart exactly, then the first row
        // whose stop is after now. Example: stops 900, 1100 and 1200 with now 1000 and no match
        // give 1; if every stop has passed, indexOfFirst gives -1 and the cursor goes to 0.
        val target =
            visiblePrograms.indexOfFirst { it.startTimestamp == focusProgramStart }.takeIf { it >= 0 }
                ?: visiblePrograms.indexOfFirst { (it.stopTimestamp?.toLongOrNull() ?: 0L) > now }
        programIndex = target.coerceAtLeast(0)
    }

    // Null when the filtered list is empty.
    val selectedProgram = visiblePrograms.getOrNull(programIndex)

    // The range check covers the moment after a list shrinks, before the effect above has reset
    // programIndex.
    LaunchedEffect(programIndex, visiblePrograms) {
        if (programIndex in visiblePrograms.indices) programsState.animateScrollToItem(programIndex)
    }

    // Key of the programme whose details were requested ("streamId:start").
    var preparedKey by remember { mutableStateOf<String?>(null) }

    // Details debounce: each change of the selected programme or channel clears preparedKey, waits
    // 250 ms, reports the selection through onSelectProgram, then sets the key. A new selection
    // within 250 ms restarts the effect and cancels the wait, so scrolling reports only the row
    // where the cursor stops, and the panel shows no stale details in the meantime.
    LaunchedEffect(selectedProgram?.startTimestamp, selectedStreamId) {
        preparedKey = null
        val program = selectedProgram ?: return@LaunchedEffect
        delay(250)
        onSelectProgram(program, dayIndex)
        preparedKey = "$selectedStreamId:${program.startTimestamp}"
    }

    // Jumps the category list to its cursor only in category mode; browsingChannels and
    // listFocused are keys too, so it scrolls again when the list reappears or regains focus.
    LaunchedEffect(categoryIndex, listFocused, browsingChannels) {
        if (!browsingChannels && categoryIndex in visibleCategories.indices) categoriesState.scrollToItem(categoryIndex)
    }

    // The same for the channel list; keying on categoryChannels makes opening another category
    // jump to the cursor openCategory placed.
    LaunchedEffect(channelIndex, browsingChannels, categoryChannels) {
        if (browsingChannels && channelIndex in categoryChannels.indices) channelsState.scrollToItem(channelIndex)
    }

    val playable = selectedProgram != null && isPlayable(selectedProgram)
    // Details buttons: play (only when playable) and live.
    val detailButtons = if (playable) 2 else 1
    // Details button cursor: 0 is play and 1 is live when the programme is playable, and otherwise
    // only the live button exists. It can still hold 1 after the selection turns unplayable, so
    // every reader clamps it to 0..detailButtons - 1.
    var detailsButtonIndex by remember { mutableIntStateOf(0) }

    // Up to three columns sharing width by weights 0.9, 1.8 and 1.15; a hidden column leaves its
    // share to the others. Outer padding is 10.dp in compact mode and 20.dp otherwise.
    Row(
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(if (compact) 10.dp else 20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        if (showLeftPanel) {
            // tvZone receives this zone's FocusRequester and latch, a callback that sets
            // listFocused, a confirm action, and a key handler whose Boolean result is returned
            // per key.
            Surface(
                modifier =
                    Modifier
                        .weight(0.9f)
                        .fillMaxHeight()
                        .tvZone(
                            listFocus,
                            listLatch,
                            { listFocused = it },
                            {
                                // Confirm in channel mode switches only when the channel under the
                                // cursor differs from the playing one, then moves focus to the
                                // programmes; with an empty channel list nothing happens. In
                                // category mode it opens the category under the cursor.
                                if (browsingChannels) {
                                    categoryChannels.getOrNull(channelIndex)?.let { channel ->
                                        if (channel.streamId != selectedStreamId) onSelectChannel(channel)
                                        runCatching { programFocus.requestFocus() }
                                    }
                                } else {
                                    visibleCategories.getOrNull(categoryIndex)?.let { openCategory(it) }
                                }
                            },
                            { key, _ ->
                                when (key) {
                                    // Up and Down move the cursor of whichever list is shown, held
                                    // inside both ends.
                                    Key.DirectionUp -> {
                                        if (browsingChannels) {
                                            channelIndex = (channelIndex - 1).coerceAtLeast(0)
                                        } else {
                                            categoryIndex = (categoryIndex - 1).coerceAtLeast(0)
                                        }
                                        true
                                    }
                                    Key.DirectionDown -> {
                                        if (browsingChannels) {
                                            // The upper bound is size - 1 floored at 0, so an
                                            // empty list leaves the cursor at 0 instead of -1.
                                            // Example: with 5 channels, Down at 4 stays at 4.
                                            channelIndex = (channelIndex + 1).coerceAtMost((categoryChannels.size - 1).coerceAtLeast(0))
                                        } else {
                                            categoryIndex = (categoryIndex + 1).coerceAtMost((visibleCategories.size - 1).coerceAtLeast(0))
                                        }
                                        true
                                    }
                                    // Right switches channel like confirm, but moves focus to the
                                    // programmes even when no channel is under the cursor; in
                                    // category mode it opens the category.
                                    Key.DirectionRight -> {
                                        if (browsingChannels) {
                                            categoryChannels.getOrNull(channelIndex)?.let { channel ->
                                                if (channel.streamId != selectedStreamId) onSelectChannel(channel)
                                            }
                                            runCatching { programFocus.requestFocus() }
                                        } else {
                                            visibleCategories.getOrNull(categoryIndex)?.let { openCategory(it) }
                                        }
                                        true
                                    }
                                    // Left from channels goes back to categories. From categories
                                    // it returns !allowExitLeft, so with allowExitLeft true the
                                    // handler returns false, as it does for keys it does not
                                    // handle.
                                    Key.DirectionLeft -> {
                                        if (browsingChannels) {
                                            backToCategories()
                                            true
                                        } else {
                                            !allowExitLeft
                                        }
                                    }
                                    else -> false
                                }
                            },
                        ),
                shape = RoundedCornerShape(12.dp),
                color = SurfaceDark,
                border =
                    BorderStroke(
                        1.dp,
                        if (listFocused) MaterialTheme.colorScheme.primary.copy(alpha = 0.55f) else PanelBorder,
                    ),
            ) {
                // Only one of the two lists is composed at a time; each has its own list state, so
                // going back to a list keeps its scroll position.
                if (browsingChannels) {
                    LazyColumn(
                        modifier = Modifier.padding(8.dp),
                        state = channelsState,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // A tap on a channel moves the cursor and switches at once, with no
                        // debounce and no check against the playing stream.
                        itemsIndexed(categoryChannels) { index, channel ->
                            CursorRow(
                                focused = listFocused && index == channelIndex,
                                selected = channel.streamId == selectedStreamId,
                                onClick = {
                                    channelIndex = index
                                    onSelectChannel(channel)
                                },
                            ) {
                                Text(text = channel.name.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.padding(8.dp),
                        state = categoriesState,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // A tap on a category moves the cursor and opens it, as confirm does.
                        itemsIndexed(visibleCategories) { index, category ->
                            CursorRow(
                                focused = listFocused && index == categoryIndex,
                                selected = category.categoryId == selectedCategoryId,
                                onClick = {
                                    categoryIndex = index
                                    openCategory(category)
                                },
                            ) {
                                Text(text = category.categoryName.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                }
            }
        }

        Column(modifier = Modifier.weight(1.8f)) {
            Text(
                text = if (isCatchup) "RATTRAPAGE" else "GUIDE TV",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The day strip's confirm action is empty: days change directly with Left and Right.
            LazyRow(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .tvZone(
                            dayFocus,
                            dayLatch,
                            { daysFocused = it },
                            {},
                            { key, _ ->
                                when (key) {
                                    // Left steps back one day and reports it. On the first day
                                    // (seven days ago) focus moves to the left panel if it is
                                    // shown; otherwise the result is !allowExitLeft, as in the
                                    // category list.
                                    Key.DirectionLeft -> {
                                        if (dayIndex > 0) {
                                            dayIndex -= 1
                                            onSelectDay(dayIndex)
                                            true
                                        } else if (showLeftPanel) {
                                            runCatching { listFocus.requestFocus() }
                                            true
                                        } else {
                                            !allowExitLeft
                                        }
                                    }
                                    // Right stops at the last day (two days ahead) and still
                                    // returns true there.
                                    Key.DirectionRight -> {
                                        if (dayIndex < TvDayOffsets.lastIndex) {
                                            dayIndex += 1
                                            onSelectDay(dayIndex)
                                        }
                                        true
                                    }
                                    // Down goes to the filter row; Up is not handled here.
                                    Key.DirectionDown -> {
                                        runCatching { filterFocus.requestFocus() }
                                        true
                                    }
                                    else -> false
                                }
                            },
                        ),
                state = daysState,
                contentPadding = PaddingValues(horizontal = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // selected marks the shown day; focused also needs the strip itself to have focus.
                itemsIndexed(dayLabels) { index, label ->
                    Pill(
                        text = label,
                        focused = daysFocused && index == dayIndex,
                        selected = index == dayIndex,
                        onClick = {
                            dayIndex = index
                            onSelectDay(index)
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // Left and Right step through filters by position; the position is looked up again
            // from the current filter on each key press.
            Row(
                modifier =
                    Modifier.tvZone(
                        filterFocus,
                        filterLatch,
                        { filtersFocused = it },
                        {},
                        { key, _ ->
                            val index = filters.indexOf(filter)
                            when (key) {
                                // At the first filter, Left moves to the left panel if it is shown
                                // and otherwise returns false; allowExitLeft is not read in this
                                // row.
                                Key.DirectionLeft -> {
                                    if (index > 0) {
                                        filter = filters[index - 1]
                                        true
                                    } else if (showLeftPanel) {
                                        runCatching { listFocus.requestFocus() }
                                        true
                                    } else {
                                        false
                                    }
                                }
                                Key.DirectionRight -> {
                                    // Right stops at the last filter and still returns true there.
                                    if (index < filters.lastIndex) filter = filters[index + 1]
                                    true
                                }
                                Key.DirectionUp -> {
                                    runCatching { dayFocus.requestFocus() }
                                    true
                                }
                                Key.DirectionDown -> {
                                    runCatching { programFocus.requestFocus() }
                                    true
                                }
                                else -> false
                            }
                        },
                    ),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The archived and scheduled labels carry the counts computed above; the all key
                // reaches its label through else.
                for (option in filters) {
                    val label =
                        when (option) {
                            "archived" -> "Enregistrées ($archivedCount)"
                            "scheduled" -> "À venir ($scheduledCount)"
                            else -> "Tout"
                        }
                    Pill(
                        text = label,
                        focused = filtersFocused && option == filter,
                        selected = option == filter,
                        onClick = { filter = option },
                    )
                }
            }
            Spacer(modifier = Modifier.height(18.dp))
            Text(
                text = "PROGRAMMES DISPONIBLES",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Programme zone: confirm plays the selected programme, which play ignores when it is
            // not playable.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .tvZone(
                            programFocus,
                            programLatch,
                            { programsFocused = it },
                            { selectedProgram?.let { play(it) } },
                            { key, _ ->
                                when (key) {
                                    // Up from the first row moves focus to the filter row.
                                    Key.DirectionUp -> {
                                        if (programIndex > 0) {
                                            programIndex -= 1
                                        } else {
                                            runCatching { filterFocus.requestFocus() }
                                        }
                                        true
                                    }
                                    // With an empty list lastIndex is -1, so Down leaves the
                                    // cursor unchanged.
                                    Key.DirectionDown -> {
                                        if (programIndex < visiblePrograms.lastIndex) programIndex += 1
                                        true
                                    }
                                    // Right resets the button cursor to 0 (play, when playable)
                                    // before focusing the details; in compact mode no details zone
                                    // exists and it returns false.
                                    Key.DirectionRight -> {
                                        if (showDetails) {
                                            detailsButtonIndex = 0
                                            runCatching { detailsFocus.requestFocus() }
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                    Key.DirectionLeft -> {
                                        if (showLeftPanel) {
                                            runCatching { listFocus.requestFocus() }
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                    else -> false
                                }
                            },
                        ),
            ) {
                // Message precedence: no channel chosen while the left panel is shown, then the
                // archived filter, then a generic message.
                if (visiblePrograms.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text =
                                if (showLeftPanel && selectedStreamId == null) {
                                    "Choisissez une chaîne dans la liste de gauche"
                                } else if (filter == "archived") {
                                    "Aucune émission enregistrée pour ce jour"
                                } else {
                                    "Aucun programme pour ce filtre"
                                },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    LazyColumn(
                        state = programsState,
                        contentPadding = PaddingValues(vertical = 2.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // A tap moves the cursor and tries to play. For a row that is not playable
                        // play does nothing, so the tap only moves the selection, which starts the
                        // details debounce.
                        itemsIndexed(visiblePrograms) { index, program ->
                            CursorRow(
                                focused = programsFocused && index == programIndex,
                                selected = index == programIndex,
                                onClick = {
                                    programIndex = index
                                    play(program)
                                },
                            ) {
                                // Titles go through the caller's cleanText before display.
                                Text(text = cleanText(program.title), maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                }
            }
        }

        // The same condition as showDetails.
        if (!compact) {
            Box(
                modifier =
                    Modifier
                        .weight(1.15f)
                        .fillMaxHeight()
                        .tvZone(
                            detailsFocus,
                            detailsLatch,
                            { detailsFocused = it },
                            {
                                // Button 0 plays only when the programme is playable; every other
                                // case, including no programme or an unplayable one, calls
                                // onWatchLive. Example: detailsButtonIndex 1 with a playable
                                // programme starts the live channel.
                                if (playable && detailsButtonIndex.coerceIn(0, detailButtons - 1) == 0) {
                                    selectedProgram?.let { play(it) }
                                } else {
                                    onWatchLive()
                                }
                            },
                            { key, _ ->
                                when (key) {
                                    // Up and Down stay within 0..detailButtons - 1, Left goes back
                                    // to the programme list, and Right is not handled.
                                    Key.DirectionUp -> {
                                        if (detailsButtonIndex > 0) detailsButtonIndex -= 1
                                        true
                                    }
                                    Key.DirectionDown -> {
                                        if (detailsButtonIndex < detailButtons - 1) detailsButtonIndex += 1
                                        true
                                    }
                                    Key.DirectionLeft -> {
                                        runCatching { programFocus.requestFocus() }
                                        true
                                    }
                                    else -> false
                                }
                            },
                        ),
            ) {
                // Clamped here because the stored index can outrun the button count. Example: a
                // stored 1 with a single button gives 0.
                val buttonIndex = detailsButtonIndex.coerceIn(0, detailButtons - 1)
                // Details are shown only once they were requested for this programme.
                val details =
                    selectedProgram
                        ?.takeIf { preparedKey == "$selectedStreamId:${it.startTimestamp}" }
                        ?.let { programDetails(it) }
                // -1 = no focused button; a non-playable programme only has the live button (1).
                val focusedButton = if (detailsFocused) (if (playable) buttonIndex else 1) else -1
                // The play callback goes through play, so it keeps the isPlayable guard and
                // reports the selection with the current day before playback.
                CatchupDetailsPanel(
                    channelName,
                    channelIcon,
                    selectedProgram,
                    cleanText,
                    details,
                    playable,
                    onWatchLive,
                    { selectedProgram?.let { play(it) } },
                    Modifier,
                    focusedButton,
                )
            }
        }
    }
}
