/*
 * Defines the channel screen's button contents as top-level lambdas, each run inside a button's
 * RowScope so its children lay out side by side. Each label is built once and reused by every
 * button that passes it.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal val tvGuideButtonContent: @Composable RowScope.() -> Unit = { Text("Guide TV") }

/**
 * The icon has a null contentDescription, so accessibility tools announce only the "Regarder"
 * text. The 4 dp spacer keeps the icon from touching the label.
 */
internal val watchButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.PlayArrow,
        contentDescription = null
    )
    androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(4.dp))
    Text("Regarder")
}

internal val catchupButtonContent: @Composable RowScope.() -> Unit = { Text("Voir le rattrapage") }

internal val closeButtonContent: @Composable RowScope.() -> Unit = { Text("Fermer") }
