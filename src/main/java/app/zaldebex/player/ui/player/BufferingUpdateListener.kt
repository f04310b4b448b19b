/*
 * Copies the system player's buffering percentage into shared state, clamped to 0–100 (130 becomes
 * 100), but only while this listener's token is still the active one.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer

import androidx.compose.runtime.MutableIntState

internal class BufferingUpdateListener(
    private val token: Int,
    private val activeToken: MutableIntState,
    private val bufferPercent: MutableIntState,
): MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(player: MediaPlayer?, percent: Int) {
        if (token == activeToken.intValue)
            bufferPercent.intValue = percent.coerceIn(0, 100)
    }
}
