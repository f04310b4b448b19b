/*
 * Wraps a CursorRow call as a function of a composer and change flags, keeping every row argument
 * captured so the call can be made later with the same values.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.dp

class CursorRowInvoker(
    val isFirst: Boolean,
    val isSecond: Boolean,
    val offset: Float,
    val onClick: () -> Unit,
    val content: ComposableLambdaImpl,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Function2<Composer?, Int, Any?> {
    override fun invoke(composer: Composer?, changed: Int): Unit {
        // The cast throws ClassCastException when the composer is null or is not a ComposerImpl.
        val composerImpl = composer as ComposerImpl
        // The incoming changed value is ignored; the captured flags are sent with bit 1 set
        // through updateChangedFlags, and the raw offset becomes dp.
        CursorRow(
            isFirst,
            isSecond,
            offset.dp,
            onClick,
            content,
            composerImpl,
            updateChangedFlags(changedFlags or 1),
            defaultFlags,
        )
    }
}
