/*
 * Runs when the system player finishes preparing. For the active token it records the player,
 * clears errors, and reads the video size and tracks. It then attaches the info, buffering-update
 * and timed-text listeners with the same token and starts the VideoView. A token mismatch returns
 * before any shared state changes, and a failed start marks playback as failed.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import android.widget.VideoView

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import app.zaldebex.player.utils.DiagnosticReporter

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class PlaybackPreparedListener(
    private val token: Int,
    scope: CoroutineScope,
    private val prepared: Ref.BooleanRef,
    private val activeToken: MutableIntState,
    private val hasVideo: MutableState<Boolean?>,
    private val playerState: MutableState<MediaPlayer?>,
    private val errorMessage: MutableState<String?>,
    private val statusText: MutableState<String?>,
    private val buffering: MutableState<Boolean?>,
    private val videoWidth: MutableIntState,
    private val videoHeight: MutableIntState,
    private val tracks: MutableState<List<SystemTrack>>,
    private val selectedAudio: MutableIntState,
    private val selectedText: MutableIntState,
    videoSize: State<*>,
    mediaTitle: MutableState<*>,
    position: MutableIntState,
    private val playing: MutableState<Boolean?>,
    private val bufferPercent: MutableIntState,
    private val subtitleText: MutableState<String?>,
    private val view: VideoView,
    private val failed: MutableState<Boolean?>
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(preparedPlayer: MediaPlayer) {
        if (token != activeToken.intValue) return
        DiagnosticReporter.event(
            DiagnosticReporter.Engine.SYSTEM,
            DiagnosticReporter.Event.PREPARED
        )
        // This is null when trackInfo throws or returns null. Otherwise it is true if any track is
        // video, so an audio-only stream yields false.
        hasVideo.value =
            runCatching {
                preparedPlayer.trackInfo?.any {
                    it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                }
            }.getOrNull()
        // The prepared flag lives in a shared Ref, so every holder of that Ref sees it set as soon
        // as this line runs.
        prepared.element = true
        playerState.value = preparedPlayer
        errorMessage.value = null
        statusText.value = "Lecture"
        buffering.value = false
        // Each dimension falls back to 0 if its getter throws, so 0 stands for a size that could
        // not be read.
        videoWidth.intValue = runCatching { preparedPlayer.videoWidth }.getOrDefault(0)
        videoHeight.intValue = runCatching { preparedPlayer.videoHeight }.getOrDefault(0)
        readTracks(tracks, selectedAudio, selectedText, preparedPlayer)
        Legacy5Playback.PLATFORM_BLOCKED_AUDIO
        checkNotNull(tracks.value)
        Legacy5Playback.getEnabled()
        // These listeners are attached only now and share this token, so advancing the active
        // token silences all of them together with this one.
        preparedPlayer.setOnInfoListener(
            PlaybackInfoListener(
                token,
                preparedPlayer,
                activeToken,
                buffering,
                statusText,
                tracks,
                selectedAudio,
                selectedText,
                playing
            )
        )
        preparedPlayer.setOnBufferingUpdateListener(
            BufferingUpdateListener(token, activeToken, bufferPercent)
        )
        preparedPlayer.setOnTimedTextListener(
            TimedTextListener(token, activeToken, subtitleText)
        )
        // If start throws, the failure is reported with code 0. Failed is set, an error message is
        // shown and buffering is cleared, instead of the exception leaving onPrepared.
        runCatching { view.start() }.onFailure { failure ->
            DiagnosticReporter.playbackError(
                DiagnosticReporter.Engine.SYSTEM,
                code = 0,
                throwable = failure
            )
            failed.value = true
            errorMessage.value = "Impossible de démarrer le lecteur système."
            buffering.value = false
        }
    }
}
