/*
 * Provides one zero-argument callback class whose behaviour is picked by the integer given as the
 * last constructor argument, while the four untyped fields carry whatever that branch needs. Each
 * branch casts the fields to its own expected types when invoked, then navigates back, updates
 * Compose state objects, or runs captured functions. Callers must pair every branch id with
 * matching field types, because a mismatch only fails when the callback runs.
 */
package app.zaldebex.player

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.epg.`TvCatchupBrowser$backToCategories`
import app.zaldebex.player.ui.player.`PlayerScreen$lambda$120`
import app.zaldebex.player.ui.player.`PlayerScreen$lambda$63`
import com.android.tools.r8.RecordTag

/**
 * The suppression covers casts to generic function and state types, which cannot be checked at
 * runtime, so a wrong element type would surface only later, at the point of use.
 */
@Suppress("UNCHECKED_CAST")
class `MainActivityKt$$ExternalSyntheticLambda9`(
    @JvmField val `f$0`: Any?,
    @JvmField val `f$1`: Any?,
    @JvmField val `f$2`: Any?,
    @JvmField val `f$3`: Any?,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {

    override fun invoke() {
        // Ids 0 to 7 have their own branches; any other id falls through to the index dispatch at
        // the end.
        when (`$r8$classId`) {
            0 -> {
                val controller = `f$0` as NavHostController
                val activity: Activity? = `f$1` as MainActivity?
                val context = `f$2` as Context
                // Holds the time of the last unhandled press in milliseconds.
                val state = `f$3` as ParcelableSnapshotMutableLongState
                // Back on the start destination: a second press within two seconds closes the app
                if (!controller.popBackStack()) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Example: last press at 10000 and now 11500 gives 1500, so the task closes;
                    // at 12500 the gap is 2500, so the time is stored and the toast shown. Exactly
                    // 2000 still closes.
                    if (currentTimeMillis - state.longValue <= 2000L) {
                        // With a null activity nothing happens, and the stored time is not
                        // refreshed.
                        activity?.finishAndRemoveTask()
                    } else {
                        state.longValue = currentTimeMillis
                        Toast.makeText(context, "Appuyez encore sur Retour pour quitter", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            1 -> {
                val function = `f$0` as (LiveStream?) -> Any?
                val stream = `f$1` as LiveStream?
                val state = `f$2` as MutableState<Any?>
                val state1 = `f$3` as MutableIntState
                // The function runs with the possibly null stream before the state is cleared.
                function(stream)
                state.value = null
                // The cast fails if another MutableIntState implementation was supplied.
                RecordTag.m(state1 as ParcelableSnapshotMutableIntState, 1)
            }
            2 -> `TvCatchupBrowser$backToCategories`(
                `f$0` as List<Any?>,
                `f$1` as MutableState<Any?>,
                `f$2` as MutableIntState,
                `f$3` as MutableState<Any?>
            )
            3 -> {
                val state = `f$0` as MutableState<Boolean>
                val state1 = `f$1` as MutableState<Boolean>
                val state2 = `f$2` as MutableState<Boolean>
                val state3 = `f$3` as MutableIntState
                // The second flag is reset only when the first one was set, but the third is
                // updated on every call.
                if (state.value) {
                    state.value = false
                    `PlayerScreen$lambda$120`(state1, false)
                }
                `PlayerScreen$lambda$63`(state2, true)
                RecordTag.m(state3 as ParcelableSnapshotMutableIntState, 1)
            }
            4 -> {
                val state = `f$0` as State<Boolean>
                val state1 = `f$1` as State<() -> Any?>
                val state2 = `f$2` as MutableState<Boolean>
                val state3 = `f$3` as MutableState<Boolean>
                if (!state.value) {
                    // The callback is read from state at click time, so the latest stored lambda
                    // runs.
                    state1.value.invoke()
                } else {
                    state2.value = true
                    state3.value = false
                }
            }
            5 -> {
                val state = `f$0` as MutableIntState
                val state1 = `f$1` as MutableState<Boolean>
                val state2 = `f$2` as MutableState<Any?>
                val state3 = `f$3` as MutableIntState
                // Resets the counter to 0, sets the flag and clears the selection before the final
                // int-state call.
                state.intValue = 0
                state1.value = true
                state2.value = null
                RecordTag.m(state3 as ParcelableSnapshotMutableIntState, 1)
            }
            6 -> {
                val function = `f$0` as ((List<() -> Any?>) -> Any?)?
                val function1 = `f$1` as () -> Any?
                val function2 = `f$2` as () -> Any?
                val function3 = `f$3` as () -> Any?
                function?.invoke(listOf(function1, function2, function3))
            }
            7 -> {
                val s = `f$0` as String?
                val function = `f$1` as (Boolean) -> Any?
                val state: State<String?> = `f$2` as MutableState<String?>
                val state1 = `f$3` as MutableState<Boolean>
                // Equality uses ==, so two nulls also match; otherwise nothing changes.
                if (state.value == s) {
                    val b = false
                    function(b)
                    state1.value = b
                }
            }
            else -> {
                val function = `f$0` as () -> Any?
                val function1 = `f$1` as () -> Any?
                val state = `f$2` as MutableIntState
                val state1: State<List<(() -> Any?)?>> = `f$3` as MutableState<List<(() -> Any?)?>>
                // Index 0 and 1 have fixed actions; higher indices map into the list, offset by two
                val intValue = state.intValue
                // Example: 0 runs the first function, 1 the second, and 4 runs list element 2.
                if (intValue != 0) {
                    if (intValue != 1) {
                        val value = state1.value
                        // An out-of-range or negative index, or a null element, leads to no call.
                        val orNull = value.getOrNull(state.intValue - 2)
                        orNull?.invoke()
                    } else {
                        function1()
                    }
                } else {
                    function()
                }
            }
        }
    }
}
