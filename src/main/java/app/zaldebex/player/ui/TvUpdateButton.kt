package app.zaldebex.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zaldebex.player.ui.theme.OnAccent
import app.zaldebex.player.ui.theme.PanelBorder

/**
 * A button of the update dialog, readable from the sofa: the label at 18 sp in semibold. The
 * [primary] button is filled with the accent colour; the other is outlined until it takes focus.
 */
@Composable
fun TvUpdateButton(
    label: String,
    primary: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Button(
        onClick = onClick,
        modifier = modifier.onFocusChanged { focused = it.isFocused },
        colors = ButtonDefaults.buttonColors(
            containerColor = if (primary || focused) MaterialTheme.colorScheme.primary else Color.Transparent,
            contentColor = if (primary || focused) OnAccent else MaterialTheme.colorScheme.onSurface,
        ),
        border = BorderStroke(2.dp, if (focused) Color.White else if (primary) Color.Transparent else PanelBorder),
    ) {
        Text(label, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }
}
