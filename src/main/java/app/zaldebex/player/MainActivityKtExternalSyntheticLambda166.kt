/*
 * Turns a chosen string into a background job launched on the view model's scope with
 * Dispatchers.IO, and classId picks the job. Branch 0 pairs the incoming name with a replacement
 * name read from the shared state. Branch 1 and the fallback first write the incoming value into
 * the state, then launch MainViewModelUpdateDns1, differing only in the selector passed to it.
 */
package app.zaldebex.player

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModelKt
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelUpdateDns1
import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.internal.`ChannelFlow$collect$2`

/**
 * Shared body of several string callbacks; [classId] selects which one runs.
 */
class MainActivityKtExternalSyntheticLambda166(
    val viewModel: MainViewModel,
    val state: MutableState<String?>,
    val classId: Int
) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        val i = this.classId
        val mainViewModel = this.viewModel
        val mutableState = this.state
        when (i) {
            0 -> {
                val liveName = obj as String
                val selectedLiveStream = mutableState
                // The state must hold a non-null String here, or the cast throws before any job is
                // launched.
                val replacementName = selectedLiveStream.value as String
                DelayKt.`launch$default`(ViewModelKt.getViewModelScope(mainViewModel), Dispatchers.IO, null,
                        `ChannelFlow$collect$2`(mainViewModel, liveName, replacementName, null, 3), 2)
            }
            1 -> {
                val selectedOrigin = obj as String
                val selectedSourcesForDns = mutableState
                // The new value is in the state before the background job starts, so readers of
                // the state do not wait on the IO work.
                selectedSourcesForDns.value = selectedOrigin
                DelayKt.`launch$default`(ViewModelKt.getViewModelScope(mainViewModel), Dispatchers.IO, null,
                        MainViewModelUpdateDns1(mainViewModel, selectedOrigin, null, 11), 2)
            }
            else -> {
                val selectedDns = obj as String
                val selectedDnsUrlState = mutableState
                selectedDnsUrlState.value = selectedDns
                DelayKt.`launch$default`(ViewModelKt.getViewModelScope(mainViewModel), Dispatchers.IO, null,
                        MainViewModelUpdateDns1(mainViewModel, selectedDns, null, 1), 2)
            }
        }
        return Unit
    }
}
