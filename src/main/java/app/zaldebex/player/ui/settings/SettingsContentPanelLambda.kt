/*
 * Holds the full argument list of SettingsContentPanel and replays it on invoke, so Compose can
 * restart the panel with the arguments it last received. The panel takes its change flags as three
 * separate integers, so all three are stored alongside the values and passed on in the same order.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class SettingsContentPanelLambda(
    val title: String,
    val panel: Modifier,
    val subtitle: String,
    val text: Function1<String?, Unit>,
    val value: Boolean,
    val size: Function1<String?, Unit>,
    val flag: Boolean,
    val onFlagChanged: Function1<String?, Unit>,
    val onSize: Boolean,
    val onBottom: Function1<String?, Unit>,
    val gravity: Boolean,
    val sizeDp: Function1<Boolean, Unit>,
    val onInvert: Boolean,
    val onOpacity: Function1<Boolean, Unit>,
    val alpha: Float,
    val resolvedGravity: Function1<Int, Unit>,
    val alignment: String,
    val gravityOption: Function1<Int, Unit>,
    val sticky: String,
    val stickyChanged: Function1<Boolean, Unit>,
    val immediateClose: String,
    val autoplay: Function1<Boolean, Unit>,
    val caption: String,
    val onCaptionChanged: Function1<String?, Unit>,
    val toggle: Boolean,
    val onToggle: Function1<Boolean, Unit>,
    val note: String,
    val onNoteChanged: Function1<String?, Unit>,
    val actions: Function0<Unit>,
    val secondaryActions: Function0<Unit>,
    val rows: TvSettingsRows?,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Arguments are positional and many neighbours share a type, such as the String and
        // Function1 pairs or the Boolean and Function1 pairs. A reordered field would still
        // compile but would wire a callback to the wrong control. Only the first flag word gets
        // its lowest bit set; the other two pass through updateChangedFlags as stored.
        SettingsContentPanel(
            title,
            panel,
            subtitle,
            text,
            value,
            size,
            flag,
            onFlagChanged,
            onSize,
            onBottom,
            gravity,
            sizeDp,
            onInvert,
            onOpacity,
            alpha,
            resolvedGravity,
            alignment,
            gravityOption,
            sticky,
            stickyChanged,
            immediateClose,
            autoplay,
            caption,
            onCaptionChanged,
            toggle,
            onToggle,
            note,
            onNoteChanged,
            actions,
            secondaryActions,
            rows,
            composer,
            Updater.updateChangedFlags(this.changed or 1),
            Updater.updateChangedFlags(changed1),
            Updater.updateChangedFlags(changed2),
        )
    }
}
