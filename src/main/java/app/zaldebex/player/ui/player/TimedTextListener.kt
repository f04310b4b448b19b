/*
 * Writes the latest timed-text subtitle into shared state for the active token. A null TimedText
 * sets the state to null, which clears the shown subtitle.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import android.media.TimedText

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class TimedTextListener(
    private val token: Int,
    private val activeToken: MutableIntState,
    private val subtitleText: MutableState<String?>,
): MediaPlayer.OnTimedTextListener {
    override fun onTimedText(player: MediaPlayer?, text: TimedText?) {
        if (token == activeToken.intValue)
            subtitleText.value = text?.text
    }
}
