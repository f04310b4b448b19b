/*
 * Holds three parameterless composable lambdas, each drawing one white Material icon with no
 * content description. As object properties, each is built once, and the same instance is reused
 * wherever the header preview passes it as slot content.
 */
package app.zaldebex.player.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Shared, capture-free header icons used by the metallic header preview.
 */
object `ComposableSingletons$MetallicHeaderPreviewKt` {

    /**
     * A null contentDescription keeps this search icon silent to accessibility services.
     */
    internal val `lambda$237321951`: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = Color.White)
    }

    internal val `lambda$1043040264`: @Composable () -> Unit = {
        Icon(Icons.Default.PlaylistPlay, contentDescription = null, tint = Color.White)
    }

    internal val `lambda$-336745049`: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = null, tint = Color.White)
    }
}
