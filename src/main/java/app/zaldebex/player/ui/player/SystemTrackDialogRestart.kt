package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composable

/**
 * Calls SystemTrackDialog again with the same arguments, so the restarted dialog shows unchanged
 * state.
 */
class SystemTrackDialogRestart(
    val title: String,
    val tracks: ArrayList<SystemTrack>,
    val selectedIndex: Int,
    val showExtraButton: Boolean,
    val message: String?,
    val onTrackSelected: (SystemTrack?) -> Unit,
    val onDismiss: () -> Unit,
    // Change flags of the original call; the dialog is recomposed with its own flags.
    changed: Int,
) {
    @Composable
    operator fun invoke() {
        SystemTrackDialog(title, tracks, selectedIndex, showExtraButton, message, onTrackSelected, onDismiss)
    }
}
