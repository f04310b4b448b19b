/*
 * Restarts one of four screen-level composables with values captured at construction. classId
 * chooses between RailSearchEntry, SettingsSectionItem, ParentalSettingsRows and VodDetailScreen.
 * The item, onFirst and onSecond slots are untyped, and each branch casts them to the types its
 * target needs, so the constructor used must match the classId. The p2 flags are never read; each
 * call passes a value built by updateChangedFlags instead.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.ui.settings.SettingSection
import app.zaldebex.player.ui.settings.ParentalSettingsRows
import app.zaldebex.player.ui.settings.SettingsSectionItem

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

// classId selects which composable is restarted by this instance.
class TvMediaBrowserLambda7 private constructor(private val item: Any?, private val flag: Boolean, private val onFirst: Function<*>, private val onSecond: Any?, private val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Parental-settings form: variant is ignored and classId is fixed at 2. Here item is the PIN
     * text, and the two handlers toggle the switch and update the PIN.
     */
    public constructor(flag: Boolean, onFirst: Function1<*, *>, item: String, onSecond: Function1<*, *>, variant: Int) : this(item = item, flag = flag, onFirst = onFirst, onSecond = onSecond, classId = 2) {
    }

    /**
     * General form: classId is taken as given, and onFirst must be a no-argument handler, which
     * suits branch 0, branch 1 and the default branch.
     */
    public constructor(item: Any?, flag: Boolean, onFirst: Function0<*>, onSecond: Any?, variant: Int, classId: Int) : this(item = item, flag = flag, onFirst = onFirst, onSecond = onSecond, classId = classId) {
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(classId) {
            0 -> {
                val query = this.item as String
                val onFirst = this.onFirst as Function0<Unit>
                val onSecond = this.onSecond as Function0<Unit>
                val composer = p1 as Composer
                RailSearchEntry(query, flag, onFirst, onSecond, composer, updateChangedFlags(385))
                return Unit
            }
            1 -> {
                val section = this.item as SettingSection
                val onTap = this.onFirst as Function0<Unit>
                // In this branch the second slot holds a nullable Boolean, not a handler.
                val hasArrow = this.onSecond as Boolean?
                val composer = p1 as Composer
                SettingsSectionItem(section, flag, onTap, hasArrow, composer, updateChangedFlags(1))
                return Unit
            }
            2 -> {
                val setParentalEnabled = this.onFirst as Function1<Boolean, Unit>
                val pin = this.item as String
                val setPin = this.onSecond as Function1<String, Unit>
                val composer = p1 as Composer
                ParentalSettingsRows(flag, setParentalEnabled, pin, setPin, composer, updateChangedFlags(1))
                return Unit
            }
            else -> {
                // Any classId above 2 reaches the detail screen, with flag forwarded alongside the
                // movie info.
                val info = this.item as MovieInfo
                val onPlay = this.onFirst as Function0<Unit>
                val onBack = this.onSecond as Function0<Unit>
                val composer = p1 as Composer
                VodDetailScreen(info, flag, onPlay, onBack, composer, updateChangedFlags(1))
                return Unit
            }
        }
    }
}
