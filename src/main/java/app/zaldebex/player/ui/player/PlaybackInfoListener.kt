package app.zaldebex.player.ui.player

import android.media.MediaFormat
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
    private val tracks: MutableState<List<SystemTrack?>?>,
    private val selectedAudio: MutableIntState,
    private val selectedText: MutableIntState,
    private val playing: MutableState<Boolean?>,
) : MediaPlayer.OnInfoListener {
    override fun onInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        if (token == activeToken.intValue) {
            when (what) {
                // The first rendered frame also clears buffering, even if no BUFFERING_END
                // arrives.
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    buffering.value = false
                    statusText.value = "Lecture"
                }
                // Tracks are read again because metadata updates can change the audio and subtitle
                // tracks during playback.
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
        // Rendering start is the only info event that sets playing; buffering events leave it
        // untouched.
        if (token == activeToken.intValue && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            playing.value = true
            DiagnosticReporter.event(
                DiagnosticReporter.Engine.SYSTEM,
                DiagnosticReporter.Event.PLAYING
            )
        }
        // Always reports the info as not handled.
        return false
    }
}

/**
 * Reads the tracks of [player] and its selected audio and subtitle tracks (SUBTITLE first, then
 * TIMEDTEXT) into the states, as SystemLivePlayerScreen's own readTracks does; a call that throws
 * gives an empty list or -1.
 */
internal fun readTracks(
    tracks: MutableState<List<SystemTrack?>?>,
    selectedAudio: MutableIntState,
    selectedText: MutableIntState,
    player: MediaPlayer,
) {
    tracks.value = runCatching {
        player.trackInfo.mapIndexed { index, info ->
            val mimeType = runCatching { info.format?.getString(MediaFormat.KEY_MIME) }.getOrNull().orEmpty()
            SystemTrack(index, info.trackType, info.language.orEmpty().ifBlank { "Langue inconnue" }, mimeType)
        }
    }.getOrElse { emptyList() }
    selectedAudio.intValue = runCatching {
        player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
    }.getOrDefault(-1)
    selectedText.intValue = runCatching { player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) }
        .getOrDefault(-1)
        .takeIf { it >= 0 }
        ?: runCatching { player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) }.getOrDefault(-1)
}
