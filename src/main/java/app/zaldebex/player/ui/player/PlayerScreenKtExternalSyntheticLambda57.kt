/*
 * Renders one of several composable pieces chosen by switching_field, each bound to the stored
 * click callback f$0. Cases 0 to 3 draw a text button that calls f$0, and each shows fixed label
 * content held by another screen's file. Those cases may skip their body when the composer allows
 * it. The default case draws the settings screen's about rows and hands f$0 to them. The second
 * constructor takes the case number directly.
 */
package app.zaldebex.player.ui.player

import androidx.compose.material3.CardKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import app.zaldebex.player.ui.channels.ChannelScreenKt
import app.zaldebex.player.ui.playlist.PlaylistScreenKt
import app.zaldebex.player.ui.settings.SettingsScreenKt

public final class PlayerScreenKtExternalSyntheticLambda57 : Function2<Any?, Any?, Any?> {
    @JvmField
    public val switching_field: Int

    @JvmField
    public val `f$0`: Function0<Unit>

    // Always builds the settings rows variant; the id argument is not used
    public constructor(id: Int, function: Function0<Unit>) {
        switching_field = 4
        `f$0` = function
    }

    public constructor(function: Function0<Unit>, classId: Int, marker: Byte) {
        switching_field = classId
        `f$0` = function
    }

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val classId = switching_field
        val unit = Unit
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                // When the low two bits of changed equal 2 and the composer is skipping, the group
                // is skipped and the earlier output is kept. Any other value, such as 3, draws the
                // button.
                if (((changed as Int) and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val label = RemoteSeekKt.`lambda$2075936634`
                    // All four button cases pass the same arguments and flags. They differ only in
                    // the label content: cases 0 and 2 take it from RemoteSeekKt, case 1 from
                    // ChannelScreenKt and case 3 from PlaylistScreenKt.
                    CardKt.TextButton(`f$0`, null, false, null, null, null, null, label, impl, 805306368, 510)
                }
                return unit
            }
            1 -> {
                val impl = composer as ComposerImpl
                if (((changed as Int) and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    CardKt.TextButton(
                        `f$0`, null, false, null, null, null, null, ChannelScreenKt.`lambda$1748731503`,
                        impl, 805306368, 510
                    )
                }
                return unit
            }
            2 -> {
                val impl = composer as ComposerImpl
                if (((changed as Int) and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val label = RemoteSeekKt.`_lambda$_321606810`
                    CardKt.TextButton(`f$0`, null, false, null, null, null, null, label, impl, 805306368, 510)
                }
                return unit
            }
            3 -> {
                val impl = composer as ComposerImpl
                if (((changed as Int) and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    CardKt.TextButton(
                        `f$0`, null, false, null, null, null, null, PlaylistScreenKt.`lambda$96107273`,
                        impl, 805306368, 510
                    )
                }
                return unit
            }
            else -> {
                val impl = composer as ComposerImpl
                // The default case has no skip check of its own. It hands AboutSettingsRows the
                // value from updateChangedFlags(1) along with f$0.
                val updateChangedFlags = Updater.updateChangedFlags(1)
                SettingsScreenKt.AboutSettingsRows(`f$0`, impl, updateChangedFlags)
                return unit
            }
        }
    }
}
