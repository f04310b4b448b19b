/*
 * Replays a SettingsActionBar call with the arguments captured at construction, so Compose can
 * restart that call with the same values.
 */
package app.zaldebex.player.ui.settings

import android.content.Context
import android.widget.TextView
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class SettingsActionBarLambda(
    val onBack: Function0<Unit>,
    val onSave: Function0<Unit>,
    val modifier: Modifier,
    val dense: Int?,
    val style: Function1<Context, TextView>,
    val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The flags come from the stored changed value with its lowest bit set, not from the
        // invoke argument.
        SettingsActionBar(onBack, onSave, modifier, dense, style, composer, Updater.updateChangedFlags(this.changed or 1))
    }
}
