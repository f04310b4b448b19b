/*
 * Calls the stored callback with the opposite of the captured checked state.
 */
package app.zaldebex.player.ui.settings

class InvertedToggleAction(
    private val onToggle: (Boolean) -> Unit,
    private val checked: Boolean,
) : Function0<Unit> {
    override fun invoke() {
        onToggle(!checked)
    }
}
