/*
 * Follows playback progress through system MediaPlayer info events for the active token. Rendering
 * start and buffering end set the status to playing, buffering start sets the buffering flag and
 * logs it, and metadata updates re-read the track list. PlaybackPreparedListener attaches it once
 * preparation finishes.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.zaldebex.player.utils.DiagnosticReporter

internal class PlaybackInfoListener(
    private val token: Int,
    private val preparedPlayer: MediaPlayer,
    private val activeToken: MutableIntState,
    private val buffering: MutableState<Boolean?>,
    private val statusText: MutableState<String?>,
    private val tracks: MutableState<List<SystemTrack>>,
    private val selectedAudio: MutableIntState,
    private val selectedText: MutableIntState,
    private val playing: MutableState<Boolean?>,
) : MediaPlayer.OnInfoListener {
    override fun onInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        if (token == activeToken.intValue) {
            when (what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    buffering.value = false
                    statusText.value = "Lecture"
                }
                // Tracks are read from the player captured at preparation, not from the callback's
                // argument.
                MediaPlayer.MEDIA_INFO_METADATA_UPDATE -> readTracks(tracks, selectedAudio, selectedText, preparedPlayer)
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    DiagnosticReporter.event(
                        DiagnosticReporter.Engine.SYSTEM,
                        DiagnosticReporter.Event.BUFFERING
                    )
                    buffering.value = true
                    statusText.value = "Mise en tampon"
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    buffering.value = false
                    statusText.value = "Lecture"
                }
            }
        }
        // This is checked apart from the switch, so the playing flag and the PLAYING event are set
        // only on rendering start and never on buffering end.
        if (token == activeToken.intValue && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            playing.value = true
            DiagnosticReporter.event(
                DiagnosticReporter.Engine.SYSTEM,
                DiagnosticReporter.Event.PLAYING
            )
        }
        // Returning false reports the event as not handled by this listener.
        return false
    }
}
