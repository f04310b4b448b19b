/*
 * When enabled, clears the text state and sets the flag to true; otherwise leaves both states
 * untouched and only calls onChange with true.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableState

class SettingsScreenLambdaToggle(val enabled: Boolean, val onChange: (Any) -> Unit, val state: MutableState<String>, val stateFlag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        if (this.enabled) {
            state.value = ""
            stateFlag.value = true
        } else {
            onChange.invoke(true)
        }
    }
}
