/*
 * Turns remote-control key events on the player screen into playback, channel-zapping,
 * panel-navigation and seek actions. Behavior splits on isLive. Live playback uses D-pad up/down
 * and the channel keys to zap through PlayerScreenZapLiveChannel, or to move channelIndex or
 * favoriteIndex when controls are shown. On-demand playback turns D-pad left/right and
 * rewind/fast-forward into seeks sized by remoteSeekStepMs. The listener writes shared Compose
 * state (panelOpen, focusVisible, selectDown, selectHandled) that the screen reads back, and reads
 * state the screen updates, such as locked and controlsShown. Select keys keep state across events
 * so that a hold can be told apart from a tap.
 */
package app.zaldebex.player.ui.player

import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job

/**
 * State values are read through .value when each event arrives, so changes the screen makes
 * between events are seen by the next one. The zap fields, favoriteList, favoriteIndex and player
 * are passed together to PlayerScreenZapLiveChannel.
 */
class PlayerScreenKeyListener(
    private val isLive: Boolean,
    private val onInfo: () -> Unit,
    private val onLongSeek: () -> Unit,
    private val selectReadyAt: Long,
    private val onEnter: () -> Unit,
    private val onUserInteraction: () -> Unit,
    private val player: ExoPlayer,
    private val channelAfter: (String?) -> String?,
    private val channelBefore: (String?) -> String?,
    private val swallowKey: MutableState<Boolean>,
    private val locked: State<Boolean>,
    private val okAction: State<() -> Unit>,
    private val selectDown: MutableState<Boolean>,
    private val selectHandled: MutableState<Boolean>,
    private val controlsShown: MutableState<Boolean>,
    private val panelOpen: MutableState<Boolean>,
    private val onFavoriteHeld: State<(Any?) -> Unit>,
    private val favoriteList: State<List<*>>,
    private val favoriteIndex: MutableIntState,
    private val focusVisible: MutableState<Boolean>,
    private val onSeekBy: (Long) -> Unit,
    private val channelList: State<List<*>>,
    private val channelIndex: MutableIntState,
    private val currentChannelId: MutableState<String?>,
    private val zapJob: MutableState<Job?>,
    private val zapState: State<*>,
    private val zapTime: MutableLongState,
    private val zapIndex: MutableIntState,
    private val zapStart: MutableLongState,
    private val zapFlag: MutableState<Boolean>,
    private val zapPending: MutableState<Boolean>,
    private val showChannelInfo: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>,
) : View.OnKeyListener {
    // Returns true to consume the event. It returns false only for releases of non-select keys
    // other than INFO and live LAST_CHANNEL, for key-downs of keys not tested here, and for
    // PROG_BLUE when not live.
    override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Only the first key-down of live LAST_CHANNEL sets swallowKey. Repeats and the release
        // fall to the final return true, so every event of this key is consumed while live.
        if (isLive && keyCode == KeyEvent.KEYCODE_LAST_CHANNEL) {
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.repeatCount == 0) {
                // swallowKey is only ever set to true in this listener and is never cleared here.
                swallowKey.value = true
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_INFO) {
            // INFO acts on release only. Its key-down falls through to the final return true and
            // is consumed with no action.
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                onInfo.invoke()
                return true
            }
        } else {
            // On-demand only: releasing a seek key after holding it at least 400 ms calls
            // onLongSeek (for example, eventTime - downTime = 450). Execution then continues, and
            // because the event is a release, the non-select path below returns false for it.
            if (!isLive && keyEvent.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) && keyEvent.eventTime - keyEvent.downTime >= 400) {
                onLongSeek.invoke()
            }
            val isSelectKey = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
            // Live, unlocked select keys take this short path, where only the release can run
            // okAction. Their key-downs reach the final return true. So the hold tracking further
            // down runs only when not live or when locked.
            if (isSelectKey && isLive && !locked.value) {
                // selectReadyAt is a point on the elapsedRealtime clock, so a release before
                // that point does nothing.
                if (keyEvent.action == KeyEvent.ACTION_UP && SystemClock.elapsedRealtime() >= selectReadyAt) {
                    // okAction is read from State at release time, so the action the screen stored
                    // most recently is the one invoked.
                    okAction.value.invoke()
                    return true
                }
            } else {
                if (!isSelectKey) {
                    // Non-select keys act on key-down only. Autorepeat therefore re-runs an action
                    // for every repeat unless that branch checks repeatCount.
                    if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                        // Each nested test excludes one key. FAST_FORWARD, REWIND, STOP and
                        // PLAY_PAUSE are handled after the closing brace of their test further
                        // down. PLAY, PAUSE, CHANNEL_UP and CHANNEL_DOWN are handled in the
                        // matching else branches. CAPTIONS joins PROG_GREEN at the settings
                        // action.
                        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                            if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP) {
                                if (keyCode != KeyEvent.KEYCODE_MEDIA_REWIND) {
                                    if (keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                                        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY) {
                                            if (keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                                                if (keyCode != KeyEvent.KEYCODE_CHANNEL_UP) {
                                                    if (keyCode != KeyEvent.KEYCODE_CHANNEL_DOWN) {
                                                        if (keyCode != KeyEvent.KEYCODE_CAPTIONS) {
                                                            // PROG_BLUE passes -1, not a
                                                            // PlayerScreenHeldFavoriteTarget, to onFavoriteHeld.
                                                            // Outside live playback the key is not consumed.
                                                            if (keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
                                                                if (isLive) {
                                                                    onFavoriteHeld.value.invoke(-1)
                                                                    return true
                                                                }
                                                                return false
                                                            } else if (keyCode == KeyEvent.KEYCODE_PROG_RED) {
                                                                // PROG_RED opens channel info in both live and
                                                                // on-demand modes.
                                                                onUserInteraction.invoke()
                                                                showChannelInfo.value = true
                                                                return true
                                                            } else if (keyCode != KeyEvent.KEYCODE_PROG_GREEN) {
                                                                when (keyCode) {
                                                                    KeyEvent.KEYCODE_DPAD_UP -> {
                                                                        // With controls shown, up moves a selection instead
                                                                        // of zapping. It moves through the channel list when
                                                                        // the panel is open and the list is non-empty, and
                                                                        // through the favorites otherwise. If the relevant
                                                                        // list is empty, the key is still consumed.
                                                                        if (isLive && controlsShown.value) {
                                                                            if (panelOpen.value && !channelList.value.isEmpty()) {
                                                                                // Backward wrap: decrementing 0 gives -1, takeIf
                                                                                // rejects it, and the index becomes lastIndex (4 for
                                                                                // 5 channels).
                                                                                channelIndex.intValue = (channelIndex.intValue - 1).takeIf { it >= 0 } ?: channelList.value.lastIndex
                                                                                return true
                                                                            } else if (!favoriteList.value.isEmpty()) {
                                                                                favoriteIndex.intValue = (favoriteIndex.intValue - 1).takeIf { it >= 0 } ?: favoriteList.value.lastIndex
                                                                                // Moving through favorites this way also clears
                                                                                // focusVisible.
                                                                                focusVisible.value = false
                                                                                return true
                                                                            } else {
                                                                                return true
                                                                            }
                                                                        } else if (isLive) {
                                                                            // Up zaps with direction 1 toward channelAfter of
                                                                            // the current id. The nullable result is passed on
                                                                            // unchanged.
                                                                            PlayerScreenZapLiveChannel(
                                                                                zapJob,
                                                                                currentChannelId,
                                                                                favoriteList,
                                                                                zapState,
                                                                                favoriteIndex,
                                                                                zapTime,
                                                                                zapIndex,
                                                                                zapStart,
                                                                                zapFlag,
                                                                                zapPending,
                                                                                player,
                                                                                1,
                                                                                channelAfter.invoke(currentChannelId.value)
                                                                            )
                                                                            return true
                                                                        } else {
                                                                            // During on-demand playback, up calls onInfo
                                                                            // instead.
                                                                            onInfo.invoke()
                                                                            return true
                                                                        }
                                                                    }

                                                                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                                                                        if (isLive && controlsShown.value) {
                                                                            // Wrap around to the first entry after the last one.
                                                                            if (panelOpen.value && !channelList.value.isEmpty()) {
                                                                                // mod keeps the result between 0 and size - 1; for
                                                                                // example, index 4 with 5 channels gives 5 mod 5 =
                                                                                // 0. The isEmpty check above keeps mod away from a
                                                                                // zero size.
                                                                                channelIndex.intValue = (channelIndex.intValue + 1).mod(channelList.value.size)
                                                                                return true
                                                                            } else if (!favoriteList.value.isEmpty()) {
                                                                                favoriteIndex.intValue = (favoriteIndex.intValue + 1).mod(favoriteList.value.size)
                                                                                focusVisible.value = false
                                                                                return true
                                                                            } else {
                                                                                return true
                                                                            }
                                                                        } else if (isLive) {
                                                                            // Down mirrors up, using direction -1 toward
                                                                            // channelBefore of the current id.
                                                                            PlayerScreenZapLiveChannel(
                                                                                zapJob,
                                                                                currentChannelId,
                                                                                favoriteList,
                                                                                zapState,
                                                                                favoriteIndex,
                                                                                zapTime,
                                                                                zapIndex,
                                                                                zapStart,
                                                                                zapFlag,
                                                                                zapPending,
                                                                                player,
                                                                                -1,
                                                                                channelBefore.invoke(currentChannelId.value)
                                                                            )
                                                                            return true
                                                                        } else {
                                                                            // During on-demand playback, down is consumed with
                                                                            // no action.
                                                                            return true
                                                                        }
                                                                    }

                                                                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                                                                        // With live controls shown, left opens the channel
                                                                        // panel and right closes it, and neither one seeks.
                                                                        // An empty channel list leaves the panel as it is.
                                                                        if (isLive && controlsShown.value) {
                                                                            if (!channelList.value.isEmpty()) {
                                                                                panelOpen.value = true
                                                                                focusVisible.value = false
                                                                                return true
                                                                            } else {
                                                                                return true
                                                                            }
                                                                        } else {
                                                                            // Otherwise left reports user interaction. Live
                                                                            // playback without controls stops there, while
                                                                            // on-demand playback goes on to seek backward.
                                                                            onUserInteraction.invoke()
                                                                            if (!isLive) {
                                                                                // The step comes from remoteSeekStepMs, given the
                                                                                // repeat count, how long the key has been held, and
                                                                                // the duration clamped to at least 0. The clamp
                                                                                // matters because ExoPlayer reports an unknown
                                                                                // duration as a negative value.
                                                                                val seekStep = remoteSeekStepMs(
                                                                                    keyEvent.repeatCount,
                                                                                    keyEvent.eventTime - keyEvent.downTime,
                                                                                    player.duration.coerceAtLeast(0L)
                                                                                ).takeIf { it > 0L }
                                                                                // A step of 0 or less becomes null and no seek
                                                                                // happens, but the key is still consumed by the
                                                                                // return after this block.
                                                                                if (seekStep != null) {
                                                                                    // The step is negated because left seeks backward.
                                                                                    onSeekBy.invoke(-seekStep)
                                                                                    return true
                                                                                }
                                                                            }
                                                                        }
                                                                        return true
                                                                    }

                                                                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                                                        if (isLive && controlsShown.value) {
                                                                            if (panelOpen.value) {
                                                                                // Closing the panel also clears focusVisible, just
                                                                                // as opening it does.
                                                                                panelOpen.value = false
                                                                                focusVisible.value = false
                                                                                return true
                                                                            } else {
                                                                                return true
                                                                            }
                                                                        } else {
                                                                            // Same as left, but on-demand playback seeks forward
                                                                            // by the positive step.
                                                                            onUserInteraction.invoke()
                                                                            if (!isLive) {
                                                                                val seekStep = remoteSeekStepMs(
                                                                                    keyEvent.repeatCount,
                                                                                    keyEvent.eventTime - keyEvent.downTime,
                                                                                    player.duration.coerceAtLeast(0L)
                                                                                ).takeIf { it > 0L }
                                                                                if (seekStep != null) {
                                                                                    onSeekBy.invoke(seekStep)
                                                                                    return true
                                                                                }
                                                                            }
                                                                        }
                                                                        return true
                                                                    }

                                                                    else -> {
                                                                        // Any other key-down is not handled here and is
                                                                        // returned to the view system.
                                                                        return false
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Reached for CAPTIONS and PROG_GREEN in both live
                                                        // and on-demand modes.
                                                        onUserInteraction.invoke()
                                                        showSettings.value = true
                                                        return true
                                                    } else if (isLive) {
                                                        // CHANNEL_DOWN zaps like D-pad down (direction -1,
                                                        // channelBefore) but ignores controlsShown. During
                                                        // on-demand playback it is consumed with no action.
                                                        PlayerScreenZapLiveChannel(
                                                            zapJob,
                                                            currentChannelId,
                                                            favoriteList,
                                                            zapState,
                                                            favoriteIndex,
                                                            zapTime,
                                                            zapIndex,
                                                            zapStart,
                                                            zapFlag,
                                                            zapPending,
                                                            player,
                                                            -1,
                                                            channelBefore.invoke(currentChannelId.value)
                                                        )
                                                        return true
                                                    } else {
                                                        return true
                                                    }
                                                } else if (isLive) {
                                                    // CHANNEL_UP zaps like D-pad up (direction 1,
                                                    // channelAfter), whatever the value of
                                                    // controlsShown.
                                                    PlayerScreenZapLiveChannel(
                                                        zapJob,
                                                        currentChannelId,
                                                        favoriteList,
                                                        zapState,
                                                        favoriteIndex,
                                                        zapTime,
                                                        zapIndex,
                                                        zapStart,
                                                        zapFlag,
                                                        zapPending,
                                                        player,
                                                        1,
                                                        channelAfter.invoke(currentChannelId.value)
                                                    )
                                                    return true
                                                } else {
                                                    return true
                                                }
                                            } else {
                                                // PAUSE only clears playWhenReady, and PLAY in the
                                                // else below only sets it.
                                                player.playWhenReady = false
                                                return true
                                            }
                                        } else {
                                            player.playWhenReady = true
                                            return true
                                        }
                                    }
                                    // FAST_FORWARD seeks forward by the same kind of step as D-pad
                                    // right. The key is consumed even when no positive step comes
                                    // back.
                                    onUserInteraction.invoke()
                                    if (!isLive) {
                                        val seekStep = remoteSeekStepMs(
                                            keyEvent.repeatCount,
                                            keyEvent.eventTime - keyEvent.downTime,
                                            player.duration.coerceAtLeast(0L)
                                        ).takeIf { it > 0L }
                                        if (seekStep != null) {
                                            onSeekBy.invoke(seekStep)
                                        }
                                    }
                                    return true
                                }
                                // REWIND is the backward counterpart of fast-forward, with the
                                // step negated.
                                onUserInteraction.invoke()
                                if (!isLive) {
                                    val seekStep = remoteSeekStepMs(
                                        keyEvent.repeatCount,
                                        keyEvent.eventTime - keyEvent.downTime,
                                        player.duration.coerceAtLeast(0L)
                                    ).takeIf { it > 0L }
                                    if (seekStep != null) {
                                        onSeekBy.invoke(-seekStep)
                                    }
                                }
                                return true
                            }
                            // STOP only clears playWhenReady and does not call player.stop().
                            player.playWhenReady = false
                            return true
                        }
                        // PLAY_PAUSE runs onEnter on the first key-down only, so holding it calls
                        // onEnter once.
                        if (keyEvent.repeatCount == 0) {
                            onEnter.invoke()
                        }
                        return true
                    }
                    return false
                } else {
                    // Select keys: holding one hands the favorite target to onFavoriteHeld instead of a plain press.
                    if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                        // selectDown records that this listener saw the press. A release with no
                        // recorded press therefore does not reach onEnter.
                        selectDown.value = true
                        // An autorepeat (repeatCount > 0) counts as a hold. When live with
                        // controls hidden or the panel closed, the target built from
                        // controlsShown, favoriteList and favoriteIndex goes to onFavoriteHeld
                        // once. selectHandled then stops later repeats and the release from acting
                        // again.
                        if (keyEvent.repeatCount > 0 && !selectHandled.value && isLive && (!controlsShown.value || !panelOpen.value)) {
                            onFavoriteHeld.value.invoke(
                                PlayerScreenHeldFavoriteTarget(controlsShown, favoriteList, favoriteIndex)
                            )
                            selectHandled.value = true
                            return true
                        }
                    }
                    if (keyEvent.action == KeyEvent.ACTION_UP) {
                        // selectHandled is read and reset on every release, so the next press
                        // starts clean.
                        var handled = selectHandled.value
                        selectHandled.value = false
                        // Fallback for presses that produced no autorepeat: a release at least 600
                        // ms after the press (for example, 650 ms) still counts as a hold under
                        // the same live and panel conditions.
                        if (!handled && selectDown.value && keyEvent.eventTime - keyEvent.downTime >= 600 && isLive && (!controlsShown.value || !panelOpen.value)) {
                            onFavoriteHeld.value.invoke(
                                PlayerScreenHeldFavoriteTarget(controlsShown, favoriteList, favoriteIndex)
                            )
                            handled = true
                        }
                        // A release after a hold clears selectDown but skips onEnter. A short
                        // press calls onEnter.
                        if (selectDown.value) {
                            selectDown.value = false
                            if (!handled) {
                                onEnter.invoke()
                                return true
                            }
                        }
                    }
                }
            }
        }
        // Every path that reaches here consumes the event, including key-downs of INFO and of
        // live, unlocked select keys.
        return true
    }
}
