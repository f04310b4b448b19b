package app.zaldebex.player.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.ui.theme.fireRed
import app.zaldebex.player.ui.theme.surfaceDark
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun ShelfCard(
    item: ShelfItem,
    selected: Boolean,
    portrait: Boolean,
    compact: Boolean,
    showTitle: Boolean,
    requester: FocusRequester? = null,
    onFocusChanged: (Boolean) -> Unit,
    onClick: () -> Unit,
) {
    val configuration = LocalConfiguration.current
    // A screen counts as small if either dimension is under its limit, so a wide but short window
    // still gets the smaller cards.
    val isSmallScreen = configuration.screenWidthDp < 600 || configuration.screenHeightDp < 480
    // Branch order matters: compact wins over portrait, so a compact portrait card is 96 or 118 dp
    // wide, never 122 or 172.
    val width = when {
        compact && isSmallScreen -> 96.dp
        compact -> 118.dp
        isSmallScreen && portrait -> 122.dp
        isSmallScreen -> 148.dp
        portrait -> 172.dp
        else -> 300.dp
    }
    // Height follows from width: a 172 dp portrait card is about 258 dp tall, a 300 dp landscape
    // card about 169 dp, and compact cards are square.
    val aspect = if (compact) 1f else if (portrait) 2f / 3f else 16f / 9f

    Column(
        modifier = Modifier
            .width(width)
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .clickable { onFocusChanged(true); onClick() }
    ) {
        // The clip comes before the border so both use the same 12 dp rounded shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspect)
                .clip(RoundedCornerShape(12.dp))
                .then(
                    if (selected) Modifier.border(
                        3.dp,
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(12.dp)
                    ) else Modifier
                )
        ) {
            // A blank or whitespace-only URL shows the title on a dark tile instead of loading an
            // image.
            if (item.imageUrl.isBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(surfaceDark),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = item.title,
                        style = MaterialTheme.typography.titleLarge,
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                // Compact cards fit the whole image inside a 6 dp inset rather than cropping it to
                // fill the tile.
                val imageModifier = if (compact) Modifier.fillMaxSize().padding(6.dp) else Modifier.fillMaxSize()
                val contentScale = if (compact) ContentScale.Fit else ContentScale.Crop
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(surfaceDark),
                    contentAlignment = Alignment.Center
                ) {
                    GlideImage(
                        imageModel = { item.imageUrl },
                        imageOptions = ImageOptions(contentScale = contentScale),
                        modifier = imageModifier
                    )
                }
            }
            // Box draws children in order, so the dim layer, play icon and bottom bar cover the
            // image.
            if (selected) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.3f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(48.dp)
                    )
                }
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(fireRed)
                )
            }
        }

        // A selected card always shows its title, even when showTitle is false.
        if (selected || showTitle) {
            Text(
                text = item.title,
                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                style = if (compact) MaterialTheme.typography.labelMedium else MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = if (compact) 4.dp else 8.dp)
            )
        }
    }
}
