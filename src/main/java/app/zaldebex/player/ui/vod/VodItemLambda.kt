/*
 * Packs one call's arguments into four untyped slots plus an int, and invoke casts them back by
 * classId. Ids 0-3 and the fallback redraw MoviePreviewPanel, ProgramInfoDialog,
 * TrackSelectionDialog, SeriesItem or VodItem with p1 as the composer. Id 4 handles a key press
 * for a list of settings sections. Each secondary constructor fixes its own slot order, which must
 * match the casts in its branch.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.Tracks
import app.zaldebex.player.ui.requestFocusSafely

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.channels.ProgramInfoDialog
import app.zaldebex.player.ui.player.TrackSelectionDialog
import app.zaldebex.player.ui.series.SeriesItem
import app.zaldebex.player.ui.settings.SettingSection

// Recomposition callbacks for several composables plus a key handler for the settings sections,
// selected by classId.
class VodItemLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val intArgument: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Id 4 slots hold sections, downFocus, rightFocus and selectedTitle. The index becomes
     * intArgument and stays fixed, so every move is relative to it.
     */
    constructor(
        index: Int,
        sections: List<*>,
        downFocus: FocusRequester,
        rightFocus: FocusRequester,
        selectedTitle: MutableState<*>
    ) : this(sections, downFocus, rightFocus, selectedTitle, index, 4)

    /**
     * Id 5 reaches the fallback branch, with flag in the second slot and modifier in the fourth.
     */
    constructor(
        movie: Movie,
        modifier: Modifier,
        number: Float?,
        flag: Boolean?,
        changed: Int
    ) : this(movie, flag, number, modifier, changed, 5)

    constructor(
        series: Series,
        modifier: Modifier,
        label: String?,
        flag: Boolean?,
        changed: Int
    ) : this(series, label, flag, modifier, changed, 3)

    /**
     * The caller's changed value is dropped, since branch 2 passes a fixed 3463 instead, and
     * selectedIndex travels as intArgument.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        title: String,
        tracks: Tracks,
        selectedIndex: Int,
        onDismiss: () -> Unit,
        onSelect: Function2<*, *, *>,
        changed: Int
    ) : this(tracks, title, onDismiss, onSelect, selectedIndex, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            // Bit 0 is set on the stored flags, so 36 becomes 37. Ids 0 and 1 come only from the
            // primary constructor.
            0 -> MoviePreviewPanel(
                first as Movie?,
                second as String?,
                third as Float?,
                fourth as Modifier,
                p1 as ComposerImpl,
                updateChangedFlags(intArgument or 1)
            )

            1 -> ProgramInfoDialog(
                first as LiveStream,
                second as EpgProgram?,
                third as Function1<Int, Unit>,
                fourth as Function0<Unit>,
                p1 as ComposerImpl,
                updateChangedFlags(intArgument or 1)
            )

            2 -> TrackSelectionDialog(
                second as String,
                first as Tracks,
                intArgument,
                third as Function0<Unit>,
                fourth as Function2<String?, String?, Unit>,
                p1 as ComposerImpl,
                updateChangedFlags(3463)
            )

            3 -> SeriesItem(
                first as Series,
                fourth as Modifier,
                second as String?,
                third as Boolean?,
                p1 as ComposerImpl,
                updateChangedFlags(intArgument or 1)
            )

            // Returns true for the four D-pad codes even when nothing changes, and false for any
            // other key.
            4 -> {
                val sections = first as List<*>
                val downFocus = second as FocusRequester
                val rightFocus = third as FocusRequester
                val selectedTitle = fourth as MutableState<String>
                val keyCode = p1 as Int
                val action = p2 as Int
                // D-pad key codes: 19 up, 20 down, 21 left, 22 right.
                when (keyCode) {
                    19 -> if (intArgument > 0) {
                        selectedTitle.value = (sections[intArgument - 1] as SettingSection).title
                    }
                    // With three sections and index 2 there is no next section, so an action of 0
                    // moves focus to downFocus. Otherwise up and down ignore the action.
                    20 -> if (intArgument < sections.size - 1) {
                        selectedTitle.value = (sections[intArgument + 1] as SettingSection).title
                    } else if (action == 0) {
                        downFocus.requestFocusSafely()
                    }
                    21 -> {}
                    // Right acts only for action 0, but it is consumed for any action.
                    22 -> if (action == 0) rightFocus.requestFocusSafely()
                    else -> return false
                }
                return true
            }

            else -> VodItem(
                first as Movie,
                fourth as Modifier,
                third as Float?,
                second as Boolean?,
                p1 as ComposerImpl,
                updateChangedFlags(intArgument or 1)
            )
        }
        // Composable branches return Unit, and only the key branch returns a Boolean.
        return Unit
    }
}
