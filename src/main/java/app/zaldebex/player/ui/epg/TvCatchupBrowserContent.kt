/*
 * Holds several pieces: a key handler for a horizontal option row, two factories that return
 * composable lambdas (a submit button and a settings panel), and a holder that renders
 * TvCatchupBrowser from saved arguments. The option handler reads and writes a shared
 * MutableState<String> holding the chosen option's text. It moves focus through FocusRequesters
 * given by the caller. The settings panel passes its selected key and cursor index down to one
 * SettingsSectionItem per entry. The factories are not composables themselves, so the caller must
 * invoke the returned lambda inside composition.
 */
package app.zaldebex.player.ui.epg

import android.view.KeyEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.playlist.lambda96107273
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.ui.settings.SettingSection
import app.zaldebex.player.ui.settings.SettingsSectionItem

/**
 * Key handler for a horizontal option row: left/right step through [options],
 * up/down move focus out of the row.
 */
class TvCatchupBrowserContent(
    val options: List<String>,
    val upFocus: FocusRequester,
    val downFocus: FocusRequester,
    val selected: MutableState<String>,
    val canMoveLeft: Boolean,
    val leftFocus: FocusRequester,
) : (Int, Int) -> Boolean {
    override fun invoke(keyCode: Int, action: Int): Boolean {
        // indexOf gives -1 when the current value is not among the options or the list is empty.
        var index = options.indexOf(selected.value)
        if (index < 0) {
            // An unknown value is treated as the first option; with options [A, B, C] and value X,
            // pressing right selects B.
            index = 0
        }
        return when (keyCode) {
            // D-pad up
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    // Any exception from requestFocus is swallowed, and the key still counts as
                    // handled.
                    try {
                        upFocus.requestFocus()
                    } catch (_: Throwable) {
                    }
                }
                true
            }

            // D-pad down
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    downFocus.requestFocusSafely()
                }
                true
            }

            // D-pad left: previous option, otherwise leave the row if allowed
            KeyEvent.KEYCODE_DPAD_LEFT -> when {
                // Steps back one option without checking the action, for example from B at index 1
                // to A.
                index > 0 -> {
                    selected.value = options[index - 1]
                    true
                }
                // At the first option with leaving disallowed, the key is not consumed.
                !canMoveLeft -> false
                else -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        leftFocus.requestFocusSafely()
                    }
                    true
                }
            }

            // D-pad right: next option
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // With an empty list this test is 0 < -1, so nothing changes. At the last option
                // nothing changes either, but the key is consumed.
                if (index < options.size - 1) {
                    selected.value = options[index + 1]
                }
                true
            }

            else -> false
        }
    }
}

/** Rounded button that submits the values of the four given states. */
fun formSubmitButton(
    onSubmit: (Any?, Any?, Any?, Any?) -> Unit,
    enabled: Boolean,
    first: MutableState<*>,
    second: MutableState<*>,
    third: MutableState<*>,
    fourth: MutableState<*>,
): @Composable () -> Unit = {
    val onClick = remember(onSubmit) {
        { onSubmit(first.value, second.value, third.value, fourth.value) }
    }
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        content = { lambda96107273() },
    )
}

/** Settings panel: title followed by a scrollable list of entries. */
fun settingsPanel(
    compact: Boolean,
    listState: LazyListState,
    entries: List<SettingSection>,
    selectedKey: String,
    onSelect: (String) -> Unit,
    focusedIndex: Int?,
): @Composable () -> Unit = {
    Column(Modifier.fillMaxSize().padding(if (compact) 10.dp else 16.dp)) {
        // The title uses a larger typography style when compact is false.
        Text(
            "PARAM\u00c8TRES",
            fontWeight = FontWeight.Bold,
            style = if (compact) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(if (compact) 6.dp else 12.dp))
        // weight(1f) gives the list the height left below the title and spacer, so long content
        // scrolls inside it.
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = listState,
            contentPadding = PaddingValues(bottom = if (compact) 2.dp else 10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Adds one row per settings section to this list.
            settingsEntries(entries, selectedKey, onSelect, focusedIndex)
        }
    }
}

/** One row per settings section; the row of [selectedKey] is marked, [focusedIndex] is the cursor. */
private fun LazyListScope.settingsEntries(
    entries: List<SettingSection>,
    selectedKey: String,
    onSelect: (String) -> Unit,
    focusedIndex: Int?,
) {
    // Rows are matched to selectedKey and reported to onSelect by title, so sections with equal
    // titles would all be marked and could not be told apart. A null focusedIndex passes null to
    // every row instead of false; for example, focusedIndex 2 gives true to row 2 and false to the
    // others.
    itemsIndexed(entries) { index, section ->
        SettingsSectionItem(
            section,
            section.title == selectedKey,
            { onSelect(section.title) },
            focusedIndex?.let { it == index },
        )
    }
}

/** Calls [TvCatchupBrowser] with the captured arguments. */
internal class TvCatchupBrowserRestart(
    private val channelName: String,
    private val channelIcon: String,
    private val programs: List<EpgProgram>,
    private val isCatchup: Boolean,
    private val hasArchive: Boolean,
    private val cleanText: (String?) -> String,
    private val categories: List<Category>,
    private val channels: List<LiveStream>,
    private val selectedStreamId: Int?,
    private val onSelectChannel: (LiveStream) -> Unit,
    private val focusProgramStart: String,
    private val selectedDayIndex: Int,
    private val onSelectProgram: (EpgProgram, Int) -> Unit,
    private val onSelectDay: (Int) -> Unit,
    private val programDetails: (EpgProgram) -> String?,
    private val onPlayProgram: (EpgProgram) -> Unit,
    private val onWatchLive: () -> Unit,
    private val allowExitLeft: Boolean,
) {

    /**
     * Each call renders TvCatchupBrowser with the values captured at construction. Because every
     * field is a private val, showing different data needs a new instance.
     */
    @Composable
    fun Content() {
        // Arguments are passed by position, so their order must match TvCatchupBrowser's
        // parameters. Swapping isCatchup and hasArchive would still compile but silently exchange
        // their meaning.
        app.zaldebex.player.ui.epg.TvCatchupBrowser(
            channelName,
            channelIcon,
            programs,
            isCatchup,
            hasArchive,
            cleanText,
            categories,
            channels,
            selectedStreamId,
            onSelectChannel,
            focusProgramStart,
            selectedDayIndex,
            onSelectProgram,
            onSelectDay,
            programDetails,
            onPlayProgram,
            onWatchLive,
            allowExitLeft,
        )
    }
}
