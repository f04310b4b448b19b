/*
 * Flips one stored boolean playback setting when run as a suspend action. It reads the current
 * state, negates it and passes the result to the AppSettings setter that classId selects.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableState
import app.zaldebex.player.data.local.AppSettings
import kotlinx.coroutines.CoroutineScope

// classId picks the stored setting: 0 player list, 1 recent group, otherwise quality sort
class PlaybackSettingsToggle(
    val settings: AppSettings,
    val listEnabled: MutableState<Boolean>,
    val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The state is only read here; for example, a current value of true stores false.
        val newEnabled = !listEnabled.value
        when (classId) {
            0 -> settings.setLivePlayerListEnabled(newEnabled)
            1 -> settings.setLiveRecentGroupEnabled(newEnabled)
            else -> settings.setLiveQualitySort(newEnabled)
        }
    }
}
