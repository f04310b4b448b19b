/*
 * Runs one of two stored actions when called with a single argument, and switching_field picks
 * which one. Case 0 treats the argument as a volume fraction: it clamps the fraction, stores it in
 * the float state, sets the audio stream volume scaled by intValue, and then runs the second
 * callback. Any other case passes the stored DAO, int, string and list, with the argument as a
 * continuation, to the playlist DAO helper and returns its result.
 */
package app.zaldebex.player.ui.player

import android.media.AudioManager
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import app.zaldebex.player.data.local.PlaylistDao_Impl
import kotlin.coroutines.Continuation

public final class PlayerScreenKtExternalSyntheticLambda47(
    intValue: Int,
    classId: Int,
    first: Any?,
    second: Any?,
    third: Any?
) : Function1<Any?, Any?> {
    @JvmField
    public val switching_field: Int = classId

    @JvmField
    public val `f$0`: Any? = first

    @JvmField
    public val `f$1`: Int = intValue

    @JvmField
    public val `f$2`: Any? = second

    @JvmField
    public val `f$3`: Any? = third

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        val classId = switching_field
        val third = `f$3`
        val second = `f$2`
        val intValue = `f$1`
        val first = `f$0`
        when (classId) {
            0 -> {
                val manager = first as AudioManager
                val function = second as Function0<*>
                val state = third as ParcelableSnapshotMutableFloatState
                // Clamping first keeps both the shown state and the stream index in range. For
                // example, 1.4 becomes 1.0, so with intValue 15 the index is 15, while 0.5 gives 7
                // because toInt truncates.
                val volume = (input as Float).coerceIn(0.0f, 1.0f)
                state.floatValue = volume
                // Stream 3 is the music stream; intValue holds its maximum volume
                manager.setStreamVolume(3, (intValue * volume).toInt(), 0)
                function.invoke()
                return Unit
            }
            else -> {
                return PlaylistDao_Impl.`deletePlaylistsAndInsert$lambda$10$lambda$8`(
                    first as PlaylistDao_Impl,
                    intValue,
                    second as String,
                    third as List<*>,
                    input as Continuation<Any?>
                )
            }
        }
    }
}
