/*
 * Applies a chosen track to an ExoPlayer when called with a track group and a track index. Both
 * cases copy the current selection parameters, set an override that holds only that index within
 * the group, write the parameters back, and set the state to false. Case 0 leaves disabled track
 * types as they are. Other cases also enable text tracks before they add the override.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.google.common.collect.ImmutableList

public final class PlayerScreenKtExternalSyntheticLambda51(
    player: ExoPlayer,
    state: MutableState<Boolean>,
    classId: Int
) : Function2<Any?, Any?, Any?> {
    @JvmField
    public val switching_field: Int = classId

    @JvmField
    public val `f$0`: ExoPlayer = player

    @JvmField
    public val `f$1`: MutableState<Boolean> = state

    override fun invoke(trackGroup: Any?, trackIndexArg: Any?): Any? {
        val classId = switching_field
        val unit = Unit
        val state = `f$1`
        val player = `f$0`
        val group = trackGroup as Tracks.Group
        val trackIndex = trackIndexArg as Int
        when (classId) {
            0 -> {
                val builder = player.trackSelectionParameters.buildUpon()
                // setOverrideForType replaces any existing override for the same track type, so
                // only the latest choice for that type stays in effect.
                builder.setOverrideForType(
                    TrackSelectionOverride(group.mediaTrackGroup, ImmutableList.of(trackIndex))
                )
                player.trackSelectionParameters = builder.build()
                state.value = false
                return unit
            }
            else -> {
                val builder = player.trackSelectionParameters.buildUpon()
                // Track type 3 is text: re-enable subtitles before selecting one
                builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                builder.setOverrideForType(
                    TrackSelectionOverride(group.mediaTrackGroup, ImmutableList.of(trackIndex))
                )
                // The parameters are only applied when assigned back to the player. Editing the
                // builder alone changes nothing.
                player.trackSelectionParameters = builder.build()
                state.value = false
                return unit
            }
        }
    }
}
