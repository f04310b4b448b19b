package app.zaldebex.player.utils

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The secure connection's curfew: the tunnel service writes "curfew_since" (epoch millis) in the
 * secure connection's preferences when the curfew starts; [LIMIT_MILLIS] later the secure
 * connection turns off and the open streams close.
 */
object VpnCurfew {
    /** How long the secure connection may stay on once the curfew started. */
    const val LIMIT_MILLIS = 4L * 60 * 60 * 1000

    private val closingEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** One event each time the curfew closes the streams; players stop on it. */
    val closing: SharedFlow<Unit> = closingEvents

    @JvmStatic
    fun expired(prefs: SharedPreferences): Boolean {
        val since = prefs.getLong("curfew_since", 0L)
        return since > 0L && System.currentTimeMillis() - since >= LIMIT_MILLIS
    }

    @JvmStatic
    fun reset(prefs: SharedPreferences) {
        prefs.edit().remove("curfew_since").apply()
    }

    @JvmStatic
    fun closeStreams() {
        closingEvents.tryEmit(Unit)
    }
}
