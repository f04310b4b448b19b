/*
 * Turns a system MediaPlayer error into a message for the user and a hint on whether a retry may
 * help. When the token is still active, it reports the raw what/extra codes and builds a
 * SystemPlaybackFailure. It then writes that failure's message and retry flag, an error status and
 * the failed flag into shared state. Stale callbacks change no state and only return.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.zaldebex.player.utils.DiagnosticReporter

internal class PlaybackErrorListener(
    private val token: Int,
    private val activeToken: MutableIntState,
    private val networkAvailable: MutableState<Boolean>,
    private val retryable: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val statusState: MutableState<String?>,
    private val failed: MutableState<Boolean>,
): MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (token == activeToken.intValue) {
            DiagnosticReporter.playbackError(
                engine = DiagnosticReporter.Engine.SYSTEM,
                code = what,
                extra = extra
            )
            // Network state is checked first, so while offline every error gives the same
            // retryable waiting message whatever the codes are.
            val diagnostic =
                if (!networkAvailable.value) {
                    SystemPlaybackFailure(
                        "Réseau indisponible. En attente de connexion.",
                        true
                    )
                } else {
                    // The server-died test reads what and runs first, and the others read extra.
                    // For example, what=1 with extra=-1004 (MEDIA_ERROR_IO) gives the
                    // connection-interrupted message, marked retryable.
                    when {
                        what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ->
                            SystemPlaybackFailure("Le service de décodage Android s'est arrêté.", true)
                        extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ->
                            SystemPlaybackFailure("Format ou codec non pris en charge par cette box.", false)
                        extra == MediaPlayer.MEDIA_ERROR_MALFORMED ->
                            SystemPlaybackFailure("Flux mal formé ou incompatible avec le décodeur système.", false)
                        extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ->
                            SystemPlaybackFailure("Le serveur ne répond pas dans le délai prévu.", true)
                        extra == MediaPlayer.MEDIA_ERROR_IO ->
                            SystemPlaybackFailure(
                                "Connexion au flux interrompue : réseau, serveur ou HTTPS. La cause TLS n'est pas confirmée.",
                                true
                            )
                        else -> SystemPlaybackFailure(
                            "Erreur du lecteur système ($what/$extra).",
                            true
                        )
                    }
                }
            // Only unsupported and malformed streams are marked not retryable. Any unmatched pair
            // falls back to a generic message that shows both codes as (what/extra).
            retryable.value = diagnostic.retryable
            messageState.value = diagnostic.message
            statusState.value = "Erreur"
            failed.value = true
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener. This also holds when the token is stale.
        return true
    }
}

/** What the system player shows for a playback error, and whether a retry may help. */
internal data class SystemPlaybackFailure(val message: String, val retryable: Boolean)
