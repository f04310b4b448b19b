/*
 * Acts as a one-argument callback whose behaviour is picked by classId: filling a lazy list with
 * category items, reacting to focus changes, handling a category pick, or setting up a screen-on
 * effect. Each secondary constructor fixes the classId and stores its arguments in the four
 * generic slots plus the two shared state fields. The matching branch of invoke casts those slots
 * back. The slot order differs per constructor, so a constructor and its branch must be changed
 * together or the casts fail at run time.
 */
package app.zaldebex.player.ui.vod

import android.app.Activity
import android.view.Window
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import app.zaldebex.player.MainActivityKtLambda48
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.player.PlayerScreenLambda114
import app.zaldebex.player.ui.player.PlayerScreenLambda123
import app.zaldebex.player.ui.player.SystemLivePlayerScreenLambda169
import app.zaldebex.player.ui.player.SystemLivePlayerScreenLambda66
import app.zaldebex.player.ui.player.SystemLivePlayerScreenOnDispose
import okhttp3.OkHttpClient

// Several one-argument callbacks merged into one class; classId selects the body.
internal class TvMediaBrowserKtLambda4 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val flagState: MutableState<Boolean>,
    private val indexState: MutableIntState,
) : (Any?) -> Any? {

    constructor(
        activity: Activity?,
        state: MutableIntState,
        state1: MutableState<Boolean>,
        state2: MutableState<*>,
        client: OkHttpClient,
        state3: MutableState<*>,
    ) : this(4, activity, client, state2, state3, state1, state)

    /**
     * classId 1: the slots hold requester, latch, function and the requester holder. flagState
     * records whether the target was focused on the previous call.
     */
    constructor(
        requester: FocusRequester,
        function: Function0<*>,
        latch: ConfirmLatch,
        state: MutableState<Boolean>,
        state1: MutableIntState,
        state2: MutableState<*>,
    ) : this(1, requester, latch, function, state2, state, state1)

    constructor(
        list: List<*>,
        state: MutableIntState,
        state1: MutableState<*>,
        state2: MutableIntState,
        state3: MutableIntState,
        state4: MutableState<Boolean>,
    ) : this(3, list, state2, state1, state3, state4, state)

    constructor(
        list: List<*>,
        s: String,
        list1: List<*>,
        function: Function1<*, *>,
        state: MutableState<Boolean>,
        state1: MutableIntState,
    ) : this(0, list, s, list1, function, state, state1)

    constructor(
        list: List<*>,
        function: Function1<*, *>,
        state: MutableIntState,
        state1: MutableIntState,
        state2: MutableState<Boolean>,
        state3: MutableState<*>,
    ) : this(2, list, state3, state1, function, state2, state)

    /**
     * arg is the scope, focus state or category supplied by the caller. Its type must match the
     * branch for classId, or the cast throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val categories = first as List<*>
                val selected = second as String
                val channels = third as List<*>
                val onSelect = fourth as Function1<*, *>
                val scope = arg as LazyListScope
                val itemContent = MainActivityKtLambda48(categories, selected, channels, onSelect, flagState, indexState)
                // Adds one item per category. Each item's content receives the same data and the
                // same shared state objects.
                scope.items(categories.size) { index -> itemContent(this, index) }
                return Unit
            }
            1 -> {
                val requester = first as FocusRequester
                val function = third as Function0<*>
                val latch = second as ConfirmLatch
                val requesterState = fourth as MutableState<Any?>
                val focusState = arg as FocusState
                // Runs only on the transition from unfocused to focused. Repeated focus events
                // while already focused therefore neither reset the index to 0 nor call function
                // again.
                if (focusState.isFocused && !flagState.value) {
                    indexState.intValue = 0
                    requesterState.value = requester
                    function()
                }
                if (!focusState.isFocused) {
                    latch.armed = false
                }
                // Recorded after both checks, so the next call compares against this event's
                // focus.
                flagState.value = focusState.isFocused
                return Unit
            }
            2 -> {
                val list = first as List<Any?>
                val onSelect = fourth as (Any?) -> Any?
                val intState = third as MutableIntState
                val boolState = second as MutableState<*>
                val category = arg as Category
                val indexOf = list.indexOf(category)
                // A category not found in list gives -1, which is clamped to 0. For example, the
                // third entry sets index 2 and an unknown one sets 0.
                indexState.intValue = if (indexOf < 0) 0 else indexOf
                onSelect(category)
                PlayerScreenLambda114(0, intState)
                flagState.value = true
                PlayerScreenLambda123(boolState, false)
                return Unit
            }
            3 -> {
                val list = first as List<Any?>
                // The handler is read from a State at call time, so a handler swapped in after
                // construction is still the one called.
                val onSelectState = third as State<*>
                val intState = second as MutableIntState
                val intState1 = fourth as MutableIntState
                val category = arg as Category
                val indexOf = list.indexOf(category)
                indexState.intValue = if (indexOf < 0) 0 else indexOf
                (onSelectState.value as (Any?) -> Any?)(category)
                SystemLivePlayerScreenLambda169(0, intState)
                SystemLivePlayerScreenLambda66(-1, intState1)
                flagState.value = true
                return Unit
            }
            else -> {
                val activity = first as Activity?
                val state = third as MutableState<*>
                val client = second as OkHttpClient
                val state1 = fourth as MutableState<*>
                val scope = arg as DisposableEffectScope
                // Without an activity there is no window to flag, so only the returned object is
                // built.
                if (activity != null) {
                    val window: Window? = activity.window
                    // 128 = FLAG_KEEP_SCREEN_ON
                    window?.addFlags(128)
                }
                // The other branches return Unit, but this one returns the object built from the
                // effect scope and all captured values.
                return SystemLivePlayerScreenOnDispose(scope, activity, indexState, flagState, state, client, state1)
            }
        }
    }
}
