/*
 * Holds the main menu's shared button contents as top-level lambdas for a button's RowScope. The
 * names match the channel screen's lambdas but do not clash, because they sit in a different
 * package.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val closeButtonContent: @Composable RowScope.() -> Unit = { Text("Fermer") }

/**
 * Uses the same icon-then-label layout as the channel screen's watch button, but with an 8 dp gap.
 */
internal val watchButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.PlayArrow, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Regarder")
}
