package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shared, capture-free button contents used by the player screen. Not named
 * `ComposableSingletons$PlayerScreenKt`: the Compose compiler gives that name to PlayerScreen.kt's
 * own holder.
 */
object ComposableSingletonsPlayerScreen {

    // Retry button content: refresh icon followed by the label.
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Refresh, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Réessayer")
    }

    /**
     * Close label only; it takes no arguments and captures nothing, so one instance serves every
     * recomposition.
     */
    internal val trackDialogCloseContent: @Composable RowScope.() -> Unit = {
        Text("Fermer")
    }

    /**
     * Same content as the previous close lambda; either renders an identical row.
     */
    internal val infoDialogCloseContent: @Composable RowScope.() -> Unit = {
        Text("Fermer")
    }

    /**
     * The red colour is fixed here, not taken from the theme.
     */
    internal val subtitlesOffContent: @Composable RowScope.() -> Unit = {
        Text("Désactiver les sous-titres", color = Color.Red)
    }
}
