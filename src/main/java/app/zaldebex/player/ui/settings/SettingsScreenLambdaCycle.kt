/*
 * Advances a MutableState to the next entry of options, wrapping at the end, and pushes the choice
 * to RelayAccess: classId 0 sets the mode, and any other id saves the relay server to preferences
 * and then reapplies.
 */
package app.zaldebex.player.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import app.zaldebex.player.utils.RelayAccess

class SettingsScreenLambdaCycle(val options: List<String>, val context: Context, val state: MutableState<String>, val classId: Int) : () -> Unit {
    override fun invoke() {
        when (this.classId) {
            0 -> {
                // indexOf gives -1 for a value not in the list, so the cycle restarts at index 0;
                // with options [a, b, c] and current value c, (2 + 1) % 3 = 0 picks a.
                this.state.value = this.options[(this.options.indexOf(this.state.value) + 1) % this.options.size]
                RelayAccess.setMode(this.context, this.state.value)
            }
            else -> {
                this.state.value = this.options[(this.options.indexOf(this.state.value) + 1) % this.options.size]
                this.context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE).edit().putString("relay_server", this.state.value).apply()
                RelayAccess.apply(this.context)
            }
        }
    }
}
