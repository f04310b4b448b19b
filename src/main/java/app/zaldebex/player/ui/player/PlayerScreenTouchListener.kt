/*
 * One touch-listener class whose behavior is picked by classId, which depends on the constructor
 * used. Behavior 0 invokes a callback on release. Behavior 1 increments a counter on release.
 * Behavior 2 toggles the dropdown of a DropdownMenuEndIconDelegate on release. Every branch
 * returns false, so the touch is never consumed.
 */
package app.zaldebex.player.ui.player

import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView
import com.google.android.material.textfield.DropdownMenuEndIconDelegate

class PlayerScreenTouchListener private constructor(
    private val classId: Int,
    private val target: Any,
) : View.OnTouchListener {

    constructor(state: MutableState<*>, tapCount: MutableIntState) : this(1, tapCount)

    constructor(delegate: DropdownMenuEndIconDelegate) : this(2, delegate)

    constructor(isLive: Boolean, view: PlayerView, function: () -> Unit, state: MutableState<*>) : this(0, function)

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        val o = this.target
        when (this.classId) {
            0 -> {
                val function = o as () -> Unit
                // Action 1 is MotionEvent.ACTION_UP.
                if (motionEvent.action == 1) {
                    function.invoke()
                }
                return false
            }
            1 -> {
                val state = o as MutableIntState
                if (motionEvent.action == 1) {
                    state.intValue++
                }
                return false
            }
            else -> {
                val delegate = o as DropdownMenuEndIconDelegate
                if (motionEvent.action == 1) {
                    val currentTime = System.currentTimeMillis()
                    val activatedAt = delegate.dropdownPopupActivatedAt
                    val elapsed = currentTime - activatedAt
                    // A release more than 300 ms after the last activation, or with the clock
                    // behind activatedAt, clears dropdownPopupDirty before toggling. For example,
                    // activatedAt 1000 and now 1200 leaves it unchanged.
                    if (elapsed < 0 || elapsed > 300) {
                        delegate.dropdownPopupDirty = false
                    }
                    delegate.showHideDropdown()
                    // Setting the flag and the timestamp after the toggle lets the next release
                    // compare against this one.
                    delegate.dropdownPopupDirty = true
                    delegate.dropdownPopupActivatedAt = System.currentTimeMillis()
                }
                return false
            }
        }
    }
}
