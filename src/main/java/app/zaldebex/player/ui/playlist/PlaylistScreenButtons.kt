/*
 * Renders one icon-only text button for a playlist dialog: a check icon when classId is 0, and a
 * delete icon for any other value. Both branches run the same click action. It passes the current
 * showState value to onSelect, then sets showState and dismissState to false.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun PlaylistScreenButtons(
    onSelect: (Boolean) -> Unit,
    showState: MutableState<Boolean>,
    dismissState: MutableState<Boolean>,
    classId: Int
) {
    when (classId) {
        0 -> {
            val onClick = remember(onSelect) {
                {
                    // Reads showState before the resets below, so onSelect gets the value the flag
                    // held at the click, not false.
                    onSelect(showState.value)
                    showState.value = false
                    dismissState.value = false
                }
            }
            TextButton(onClick = onClick) {
                Icon(Icons.Default.Check, contentDescription = null)
            }
        }
        else -> {
            val onClick = remember(onSelect) {
                {
                    onSelect(showState.value)
                    showState.value = false
                    dismissState.value = false
                }
            }
            TextButton(onClick = onClick) {
                Icon(Icons.Default.Delete, contentDescription = null)
            }
        }
    }
}
