/*
 * A no-argument callback that writes a new value into a shared state, chosen by classId, and then
 * increments a counter. Because every branch increments the counter, each invocation changes it
 * even when the written value equals the old one.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.zaldebex.player.ui.player.SystemPictureMode

class TvMediaBrowserStateAction(
    private val classId: Int,
    private val counter: MutableIntState,
    private val valueState: MutableState<Any?>,
) : Function0<Unit> {
    override fun invoke() {
        // Ids 0, 2, 3 and any unlisted id write false, id 1 writes null, id 5 writes true, and id
        // 4 advances the picture mode.
        when (classId) {
            0 -> {
                valueState.value = false
                counter.intValue += 1
            }

            1 -> {
                valueState.value = null
                counter.intValue += 1
            }

            2 -> {
                valueState.value = false
                counter.intValue += 1
            }

            3 -> {
                valueState.value = false
                counter.intValue = counter.intValue + 1
            }

            4 -> {
                // Cycle to the next picture mode, wrapping around at the end.
                val next = (valueState.value as SystemPictureMode).ordinal + 1
                val modes = SystemPictureMode.entries
                valueState.value = modes[next % modes.size]
                counter.intValue = counter.intValue + 1
            }

            5 -> {
                valueState.value = true
                counter.intValue = counter.intValue + 1
            }

            else -> {
                valueState.value = false
                counter.intValue = counter.intValue + 1
            }
        }
    }
}
