/*
 * Two callbacks share one Function2, and the id set by each secondary constructor picks which one
 * runs. Id 0 handles D-pad keys over a two-level list. While openCategory is true, it moves
 * highlightedProgramCaptured through leafContent. Otherwise it moves a category index through
 * upstreamD. Right opens a category or starts catch-up, and Left goes back to the categories. Any
 * other id draws the row of labels from leafContent and highlights the entry at
 * highlightedProgramCaptured. The three untyped fields hold different types under each id, so each
 * constructor must match the casts in its branch.
 */
package app.zaldebex.player.ui.epg

import android.view.KeyEvent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.QuickMenuLambda12
import app.zaldebex.player.ui.channels.TvLiveBrowserLambda3
import app.zaldebex.player.ui.vod.onTap

/**
 * Two callbacks of the catch-up browser sharing one class: [id] 0 handles D-pad key codes,
 * any other [id] draws the horizontally scrolling row of labels.
 */
class TvCatchupBrowserLambda33 private constructor(
    private val id: Int,
    private val shapedB: Boolean,
    private val leafContent: List<Any?>,
    private val upstreamD: List<Any?>,
    private val focusRef: FocusRequester,
    private val openCategory: MutableState<Boolean>,
    private val highlightedProgramCaptured: MutableIntState,
    private val autoScroll: Any?,
    private val selectedIdOrAction: Any?,
    private val onCatchup: Function1<Any?, Any?>,
    private val nameRecords: Any?,
    private val highlightedCategoryCaptured: MutableState<Any?>,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds the key handler (id 0). categoryIndex goes into autoScroll, playingStreamId into
     * selectedIdOrAction, and nameRecords is kept for the category-opening helper.
     */
    constructor(
        shapedB: Boolean,
        leafContent: List<Any?>,
        upstreamD: List<Any?>,
        focusRef: FocusRequester,
        openCategory: MutableState<Boolean>,
        highlightedProgramCaptured: MutableIntState,
        categoryIndex: MutableIntState,
        playingStreamId: Int?,
        onCatchup: Function1<Any?, Any?>,
        nameRecords: List<Any?>,
        highlightedCategoryCaptured: MutableState<Any?>,
    ) : this(
        0, shapedB, leafContent, upstreamD, focusRef, openCategory, highlightedProgramCaptured,
        categoryIndex, playingStreamId, onCatchup, nameRecords, highlightedCategoryCaptured,
    )

    /**
     * Builds the row renderer (id 1). secondAction is stored in autoScroll, thirdAction in
     * selectedIdOrAction and stream in nameRecords, and the renderer branch casts them back.
     */
    constructor(
        shapedB: Boolean,
        leafContent: List<Any?>,
        upstreamD: List<Any?>,
        focusRef: FocusRequester,
        stream: LiveStream?,
        onCatchup: Function1<Any?, Any?>,
        secondAction: Function1<Any?, Any?>,
        thirdAction: Function1<Any?, Any?>,
        openCategory: MutableState<Boolean>,
        highlightedProgramCaptured: MutableIntState,
        highlightedCategoryCaptured: MutableState<Any?>,
    ) : this(
        1, shapedB, leafContent, upstreamD, focusRef, openCategory, highlightedProgramCaptured,
        secondAction, thirdAction, onCatchup, stream, highlightedCategoryCaptured,
    )

    /**
     * Id 0 returns a Boolean that is true when the key was consumed; the other branch returns
     * Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (id) {
        0 -> {
            val upcomingIdxRef = autoScroll as MutableIntState
            val upcomingId = selectedIdOrAction as Int?
            val leafList = nameRecords as List<Any?>
            // arg1 carries the key code and arg2 the key action, where 0 is KeyEvent.ACTION_DOWN.
            val keyCode = arg1 as Int
            val action = arg2 as Int
            // leaf is true while a category is open, so the keys act on its entries rather than on
            // the category list.
            val leaf = openCategory.value
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Picks the index of the list being browsed. For example, with leaf true and
                    // highlightedProgramCaptured at 3, the next step sets it to 2 and returns
                    // true.
                    val index = if (leaf) highlightedProgramCaptured.intValue else upcomingIdxRef.intValue
                    if (index > 0 && leaf) {
                        highlightedProgramCaptured.intValue = highlightedProgramCaptured.intValue - 1
                        true
                    } else if (index > 0) {
                        upcomingIdxRef.intValue = upcomingIdxRef.intValue - 1
                        true
                    } else if (shapedB && action == 0) {
                        false
                    } else {
                        true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (leaf) {
                        // The step stops at lastIndex. With five entries, index 4 stays at 4. An
                        // empty list has lastIndex -1, so nothing moves.
                        if (highlightedProgramCaptured.intValue < leafContent.lastIndex) highlightedProgramCaptured.intValue = highlightedProgramCaptured.intValue + 1
                    } else {
                        if (upcomingIdxRef.intValue < upstreamD.lastIndex) upcomingIdxRef.intValue = upcomingIdxRef.intValue + 1
                    }
                    // Down is reported as consumed even when the index cannot move.
                    true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left is consumed only while a category is open. With the category list
                    // showing, it returns false.
                    if (leaf) {
                        if (action == 0) {
                            // Key-down returns from the entries to the category list through the
                            // shared helper, which receives the same index and open-flag states.
                            `TvCatchupBrowser$backToCategories`(upstreamD, highlightedCategoryCaptured, upcomingIdxRef, openCategory)
                        }
                        true
                    } else false
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (action == 0) {
                        if (leaf) {
                            // getOrNull yields null for an out-of-range index, for example on an
                            // empty list, so no cast or call runs.
                            val prog = leafContent.getOrNull(highlightedProgramCaptured.intValue) as LiveStream?
                            if (prog != null) {
                                // onCatchup is skipped when the entry's streamId equals the stored
                                // playing id. A null id never matches.
                                if (upcomingId == null || prog.streamId != upcomingId) {
                                    onCatchup(prog)
                                }
                            }
                            // Focus moves to focusRef whether or not onCatchup ran.
                            focusRef.requestFocusSafely()
                        } else {
                            // With no category open, Right opens the category at the current
                            // index, provided one exists there.
                            val cat = upstreamD.getOrNull(upcomingIdxRef.intValue) as Category?
                            if (cat != null) {
                                `TvCatchupBrowser$openCategory`(
                                    leafList, highlightedCategoryCaptured, upcomingId,
                                    highlightedProgramCaptured, openCategory, cat,
                                )
                            }
                        }
                    }
                    // Right is consumed for any action. Only key-down does anything.
                    true
                }
                else -> false
            }
        }
        else -> {
            val composer = arg1 as Composer
            // In Compose's changed flags, low bits equal to 2 mean the inputs are unchanged, so
            // the group can be skipped when the composer allows it.
            if (((arg2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val stream = nameRecords as LiveStream?
                val secondAction = autoScroll as Function1<Any?, Any?>
                val thirdAction = selectedIdOrAction as Function1<Any?, Any?>
                // The row scrolls horizontally. When shapedB is true it uses tighter vertical
                // padding and spacing.
                val row: @Composable () -> Unit = {
                    Row(
                        modifier = Modifier
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 20.dp, vertical = if (shapedB) 4.dp else 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(if (shapedB) 22.dp else 28.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each leafContent item is cast to String, so this branch expects a list
                        // of labels.
                        leafContent.forEachIndexed { index, item ->
                            val label = item as String
                            // A label is highlighted only while a category is open and its index
                            // matches the highlighted entry.
                            val selected = openCategory.value && index == highlightedProgramCaptured.intValue
                            // The click handler is rebuilt only when one of these keys changes.
                            // highlightedCategoryCaptured is a state holder read through its
                            // value, so it is not a key.
                            val onClick = remember(upstreamD, focusRef, stream, onCatchup, secondAction, thirdAction, label) {
                                TvLiveBrowserLambda3(
                                    highlightedCategoryCaptured, focusRef, stream, label, upstreamD,
                                    onCatchup, secondAction, thirdAction,
                                )
                            }
                            // The clip keeps the tap area inside the rounded pill that the shape
                            // draws. The fill and white border appear only on the selected label.
                            Surface(
                                modifier = Modifier.clip(RoundedCornerShape(99.dp)).onTap(onClick),
                                shape = RoundedCornerShape(99.dp),
                                color = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent,
                                border = if (selected) BorderStroke(2.dp, Color.White) else null,
                            ) {
                                // The label content is invoked directly on the current composer
                                // with changed flags of 0.
                                QuickMenuLambda12(label, shapedB, selected, 1).invoke(currentComposer, 0)
                            }
                        }
                        // A fixed hint closes the row after every label.
                        Text("OK  Lire", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // A composable lambda compiles to a (Composer, Int) function; run it on the given composer.
                (row as (Composer, Int) -> Unit)(composer, 0)
            }
            // The drawing branch has no result, so it returns Unit to satisfy Function2.
            Unit
        }
    }
}
