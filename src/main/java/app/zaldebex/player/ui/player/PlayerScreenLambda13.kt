/*
 * Effect setup: when recall is enabled and the activity is a MainActivity, it routes live recall
 * events into recallState and clears recallBackConsumed. It then returns the matching cleanup
 * object.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.zaldebex.player.MainActivity

class PlayerScreenLambda13(
    val activity: Activity,
    val recallEnabled: Boolean,
    val recallState: MutableState<Boolean>
) : Function1<Any?, Any?> {
    override operator fun invoke(firstArg: Any?): Any? {
        val owner = activity as? MainActivity
        if (recallEnabled && owner != null) {
            owner.liveRecallHandler = { recallState.value = true }
            owner.recallBackConsumed = false
        }
        return PlayerScreenOnDispose1(recallEnabled, owner)
    }
}
