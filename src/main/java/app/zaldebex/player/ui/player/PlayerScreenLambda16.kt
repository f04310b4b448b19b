/*
 * Bundles six player-screen handlers into one zero-argument callback class. Each constructor
 * captures five values and fixes classId, and the shared fields then hold different things per
 * variant, so invoke casts them back according to classId. The variants are: back handling that
 * first dismisses an overlay (0), opening the live browser for a stream (1), returning the
 * catch-up browser to its categories and refocusing (2), applying a pending seek (3), debounced
 * back handling (4), and, for the rest, setting a flag and resetting an index or falling back to
 * the back callback.
 */
package app.zaldebex.player.ui.player

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.channels.TvLiveBrowser_open
import app.zaldebex.player.ui.epg.TvCatchupBrowser_backToCategories

class PlayerScreenLambda16 : Function0<Any?> {
    /**
     * Selects the branch in invoke. The casts there are valid only for the field layout written by
     * the constructor that set this value.
     */
    val classId: Int
    val firstState: MutableState<Any?>
    val secondState: MutableState<Any?>
    val firstValue: Any?
    val secondValue: Any?
    val thirdValue: Any?

    @Suppress("UNCHECKED_CAST")
    constructor(
        gesture: MutableIntState,
        targetMs: MutableState<Any?>,
        player: ExoPlayer,
        wakeControls: Function0<Any?>,
        seekLastAppliedAt: ParcelableSnapshotMutableLongState
    ) {
        // Seek variant: the gesture counter is kept in secondState through an unchecked cast, and
        // invoke casts it back to an int state.
        classId = 3
        secondState = gesture as MutableState<Any?>
        firstState = targetMs
        firstValue = player
        secondValue = wakeControls
        thirdValue = seekLastAppliedAt
    }

    constructor(
        enabledState: MutableState<Any?>,
        onBackState: MutableState<Any?>,
        firstFlag: MutableState<Any?>,
        index: MutableIntState,
        secondFlag: MutableState<Any?>
    ) {
        // Unlike the other back handlers, this variant keeps the enabled flag in thirdValue and
        // the back callback in firstValue.
        classId = 5
        thirdValue = enabledState
        firstValue = onBackState
        firstState = firstFlag
        secondValue = index
        secondState = secondFlag
    }

    constructor(
        backPressed: MutableState<Any?>,
        secondFlag: MutableState<Any?>,
        videoFallbackAudioDialogOpen: MutableState<Any?>,
        controlsVisible: MutableState<Any?>,
        onBackState: MutableState<Any?>
    ) {
        classId = 0
        firstState = backPressed
        secondState = secondFlag
        firstValue = videoFallbackAudioDialogOpen
        secondValue = controlsVisible
        thirdValue = onBackState
    }

    constructor(
        firstFlag: MutableState<Any?>,
        secondFlag: MutableState<Any?>,
        stream: LiveStream?,
        onCatchupPlayback: Function1<Any?, Any?>,
        onOpenBrowser: Function1<Any?, Any?>
    ) {
        classId = 1
        firstValue = stream
        secondValue = onCatchupPlayback
        thirdValue = onOpenBrowser
        firstState = firstFlag
        secondState = secondFlag
    }

    constructor(
        lastBackAt: ParcelableSnapshotMutableLongState,
        controlsActive: MutableState<Any?>,
        secondFlag: MutableState<Any?>,
        gesture: MutableIntState,
        onBackState: MutableState<Any?>
    ) {
        classId = 4
        firstValue = lastBackAt
        firstState = controlsActive
        secondState = secondFlag
        secondValue = gesture
        thirdValue = onBackState
    }

    constructor(
        focusRequester: FocusRequester,
        categories: List<Any?>,
        firstFlag: MutableState<Any?>,
        selectedIndex: MutableIntState,
        secondFlag: MutableState<Any?>
    ) {
        classId = 2
        firstValue = focusRequester
        secondValue = categories
        firstState = firstFlag
        thirdValue = selectedIndex
        secondState = secondFlag
    }

    override operator fun invoke(): Any? {
        when (classId) {
            0 -> {
                val videoFallbackAudioDialogOpen = firstValue as MutableState<Any?>
                val controlsVisible = secondValue as MutableState<Any?>
                val onBackState = thirdValue as State<Any?>
                // If firstState is set, the press only closes what it marks: the flag is cleared,
                // false is passed to the helpers for secondState and the audio dialog state, and
                // true for controlsVisible. Otherwise the back callback currently held in state is
                // called.
                if (firstState.value as Boolean) {
                    firstState.value = false
                    PlayerScreen_lambda120(secondState, false)
                    PlayerScreen_lambda123(videoFallbackAudioDialogOpen, false)
                    PlayerScreen_lambda63(controlsVisible, true)
                } else {
                    (onBackState.value as Function0<*>).invoke()
                }
                return Unit
            }

            1 -> {
                val stream = firstValue as LiveStream?
                val onCatchupPlayback = secondValue as Function1<Any?, Any?>
                val onOpenBrowser = thirdValue as Function1<Any?, Any?>
                // A null stream makes this press do nothing.
                if (stream != null) {
                    TvLiveBrowser_open(
                        firstState,
                        secondState,
                        stream,
                        onCatchupPlayback,
                        onOpenBrowser
                    )
                }
                return Unit
            }

            2 -> {
                val focusRequester = firstValue as FocusRequester
                TvCatchupBrowser_backToCategories(
                    secondValue as List<Any?>,
                    firstState,
                    thirdValue as MutableIntState,
                    secondState
                )
                // Runs after the reset call returns, so the focus request sees the browser state
                // that the reset left behind.
                requestFocusSafely(focusRequester)
                return Unit
            }

            3 -> {
                val gesture = secondState as MutableIntState
                val player = firstValue as ExoPlayer
                val wakeControls = secondValue as Function0<Any?>
                val seekLastAppliedAt = thirdValue as ParcelableSnapshotMutableLongState
                // Seeks only while the gesture counter is positive and a target position is
                // pending. The counter must be a ParcelableSnapshotMutableIntState or this cast
                // fails.
                if ((gesture as ParcelableSnapshotMutableIntState).intValue > 0) {
                    val targetMs = firstState
                    val value = targetMs.value as Long?
                    if (value != null) {
                        PlayerScreen_seekTo(
                            player,
                            wakeControls,
                            seekLastAppliedAt,
                            targetMs,
                            value.toLong(),
                            false
                        )
                    }
                }
                return Unit
            }

            4 -> {
                val lastBackAt = firstValue as ParcelableSnapshotMutableLongState
                val gesture = secondValue as MutableIntState
                val onBackState = thirdValue as State<Any?>
                // Example: a handled press at 10000 ms and a new one at 10500 gives 500, under
                // 700, so nothing happens. At 10800 the gap is 800, so the timestamp moves to
                // 10800 and the press is handled. The window is measured from the last handled
                // press, not the last press.
                val now = SystemClock.elapsedRealtime()
                // Presses closer than 700 ms to the previous one are ignored
                if (now - lastBackAt.longValue >= 700L) {
                    lastBackAt.longValue = now
                    // When firstState is set, the press clears it and secondState and passes the
                    // gesture counter plus one to SystemLivePlayerScreen_lambda72; for example, a
                    // counter of 2 is passed as 3. Otherwise the back callback held in state runs.
                    if (firstState.value as Boolean) {
                        firstState.value = false
                        secondState.value = false
                        SystemLivePlayerScreen_lambda72((gesture as ParcelableSnapshotMutableIntState).intValue + 1, gesture)
                    } else {
                        (onBackState.value as Function0<*>).invoke()
                    }
                }
                // Returns true on every path, including ignored presses, while the other variants
                // return Unit.
                return true
            }

            else -> {
                val enabledState = thirdValue as State<Any?>
                val onBackState = firstValue as State<Any?>
                val index = secondValue as MutableIntState
                // When enabledState holds false, the back callback runs and nothing else changes.
                // Otherwise firstState is set, the index helper receives -1 and secondState is
                // cleared, in that order.
                if (!(enabledState.value as Boolean)) {
                    (onBackState.value as Function0<*>).invoke()
                } else {
                    firstState.value = true
                    SystemLivePlayerScreen_lambda66(-1, index)
                    secondState.value = false
                }
                return Unit
            }
        }
    }
}
