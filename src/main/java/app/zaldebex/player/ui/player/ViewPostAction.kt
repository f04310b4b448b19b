/*
 * When invoked, it queues a runnable on the VideoView through post, carrying the token and the
 * four states. That work runs later on the view's thread rather than inside the caller, so nothing
 * happens at once.
 */
package app.zaldebex.player.ui.player

import android.widget.VideoView

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.`MediaSourceList$ForwardingEventListener$$ExternalSyntheticLambda4`

internal class ViewPostAction(
    private val view: VideoView,
    private val token: Int,
    private val firstState: MutableState<*>,
    private val indexState: MutableIntState,
    private val selectionState: MutableState<*>,
    private val valueState: State<*>
): () -> Unit {
    override fun invoke() {
        view.post(
            `MediaSourceList$ForwardingEventListener$$ExternalSyntheticLambda4`(
                token,
                firstState,
                indexState,
                selectionState,
                valueState
            )
        )
    }
}
