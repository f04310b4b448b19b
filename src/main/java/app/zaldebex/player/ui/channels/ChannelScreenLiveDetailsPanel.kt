/*
 * Captures every argument for the live details panel so a composable scope can call it again
 * later. invoke must receive the scope's ComposerImpl and then forwards the arguments in their
 * declared order.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream

// Re-invokes LiveDetailsPanel with the captured arguments when its scope recomposes.
internal class ChannelScreenLiveDetailsPanel(
    private val stream: LiveStream,
    private val program: EpgProgram,
    private val list: List<EpgProgram>,
    private val text: String,
    private val flag: Boolean,
    private val callback0: () -> Unit,
    private val callback1: () -> Unit,
    private val callback2: () -> Unit,
    private val callback3: (String) -> Unit,
    private val modifier: Modifier,
    private val flag2: Boolean,
    private val number: Int?,
    private val changedFlags: Int
) : Function2<Composer?, Int?, Any> {

    override fun invoke(composer: Composer?, num: Int?): Any {
        // The cast throws if composer is null or is some other Composer type; num is never read.
        val composerImpl = composer as ComposerImpl
        // Bit 0 is forced on before updating, so changedFlags 0 becomes 1 and 6 becomes 7.
        val updateChangedFlags = Updater.updateChangedFlags(changedFlags or 1)
        ChannelScreenKt.LiveDetailsPanel(
            stream, program, list, text, flag, callback0, callback1, callback2,
            callback3, modifier, flag2, number, composerImpl, updateChangedFlags
        )
        // The Function2 signature needs a return value of type Any, so Unit is returned.
        return Unit
    }
}
