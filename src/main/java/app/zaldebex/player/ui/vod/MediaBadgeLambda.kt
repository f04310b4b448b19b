/*
 * Replays MediaBadge with the stored text and color each time it is invoked.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

// Recomposes MediaBadge with the captured arguments.
class MediaBadgeLambda(
    val text: String,
    val flags: Int,
    val color: Long
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // p2 is ignored, and the stored flags get bit 0 set first, so 4 becomes 5.
        MediaBadge(text, color, p1 as ComposerImpl, updateChangedFlags(flags or 1))
    }
}
