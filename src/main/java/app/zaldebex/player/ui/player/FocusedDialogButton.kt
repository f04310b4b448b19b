/*
 * Renders a text button that takes focus once when it first enters composition. The variant only
 * picks the label: 0 uses dialogButtonLabel and any other value uses settingsDialogButtonLabel,
 * while focus handling and click wiring are the same in both branches.
 */
package app.zaldebex.player.ui.player

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import app.zaldebex.player.ui.settings.settingsDialogButtonLabel

class FocusedDialogButton(
    val onClick: () -> Unit,
    val focusRequester: FocusRequester,
    val variant: Int,
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                // Keyed on Unit, the effect runs once when this branch enters composition, after
                // the modifier below has attached the requester, so recompositions do not request
                // focus again.
                LaunchedEffect(Unit) { focusRequester.requestFocus() }
                TextButton(
                    onClick = onClick,
                    modifier = Modifier.focusRequester(focusRequester),
                    content = dialogButtonLabel,
                )
            }
            else -> {
                LaunchedEffect(Unit) { focusRequester.requestFocus() }
                TextButton(
                    onClick = onClick,
                    modifier = Modifier.focusRequester(focusRequester),
                    content = settingsDialogButtonLabel,
                )
            }
        }
    }
}
