/*
 * Provides the back-button content as a single shared lambda that shows the French label "Retour".
 */
package app.zaldebex.player.ui.activation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

internal val backButtonContent: @Composable RowScope.() -> Unit = { Text("Retour") }
