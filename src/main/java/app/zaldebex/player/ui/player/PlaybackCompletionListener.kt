/*
 * Handles the end of a system-player stream. If the token it was built with still matches the
 * active one, it logs completion, clears the playing flag and sets the end-of-stream message and
 * status. Callbacks from a replaced player change nothing.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.zaldebex.player.utils.DiagnosticReporter

internal class PlaybackCompletionListener(
    private val token: Int,
    private val activeToken: MutableIntState,
    private val playing: MutableState<Boolean>,
    private val messageText: MutableState<String?>,
    private val statusText: MutableState<String?>,
): MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        if (token == activeToken.intValue) {
            DiagnosticReporter.event(
                DiagnosticReporter.Engine.SYSTEM,
                DiagnosticReporter.Event.COMPLETED
            )
            DiagnosticReporter.playbackError(DiagnosticReporter.Engine.SYSTEM, code = 0)
            playing.value = false
            messageText.value = "Le flux direct s'est terminé."
            statusText.value = "Flux terminé"
        }
    }
}
