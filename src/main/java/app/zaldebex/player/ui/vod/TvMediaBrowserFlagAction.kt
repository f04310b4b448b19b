/*
 * A no-argument callback that writes a fixed Boolean into a shared MutableState, with the value
 * picked by classId.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableState

class TvMediaBrowserFlagAction(
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Ids 0 and 3 write true, while 1, 2, 4, 5, 6 and any unlisted id write false.
        when (classId) {
            0 -> state.value = true
            1 -> state.value = false
            2 -> state.value = false
            3 -> state.value = true
            4 -> state.value = false
            5 -> state.value = false
            6 -> state.value = false
            else -> state.value = false
        }
    }
}
