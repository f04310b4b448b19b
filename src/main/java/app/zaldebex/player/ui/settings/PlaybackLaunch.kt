/*
 * Starts a fresh coroutine on scope for every call and runs PlaybackSettingsToggle with the shared
 * settings and state inside it; classId 0 and 1 pass through as the variant, and any other id
 * becomes variant 2.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableState
import app.zaldebex.player.data.local.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlaybackLaunch(val scope: CoroutineScope, val settings: AppSettings, val state: MutableState<Boolean>, val classId: Int) : () -> Unit {
    override fun invoke() {
        when (this.classId) {
            0 -> this.scope.launch { PlaybackSettingsToggle(settings, state, 0).invoke(this) }
            1 -> this.scope.launch { PlaybackSettingsToggle(settings, state, 1).invoke(this) }
            else -> this.scope.launch { PlaybackSettingsToggle(settings, state, 2).invoke(this) }
        }
    }
}
