package app.zaldebex.player.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.ui.theme.focusGlow
import app.zaldebex.player.ui.theme.panelBorder
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import androidx.compose.ui.layout.ContentScale

@Composable
internal fun HomeHero(
    movie: Movie,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    onSidebarRequested: (() -> Unit)? = null,
) {
    val configuration = LocalConfiguration.current
    var isFocused by remember { mutableStateOf(false) }
    val fallbackFocusRequester = remember { FocusRequester() }
    // The fallback is remembered so the requester stays the same across recompositions when the
    // caller supplies none.
    val resolvedFocusRequester = focusRequester ?: fallbackFocusRequester

    // Keyed on the stream id and the requester, so focus is requested again whenever the featured
    // movie changes or a different requester is passed in.
    LaunchedEffect(movie.streamId, resolvedFocusRequester) {
        resolvedFocusRequester.requestFocusSafely()
    }

    // Minimum height is 36% of screen height, clamped to 170–230dp; a 540dp screen gives 194.4dp
    // and a 720dp screen gives 230dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = (configuration.screenHeightDp * 0.36f).dp.coerceIn(170.dp, 230.dp))
            .padding(horizontal = 24.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, panelBorder, RoundedCornerShape(16.dp))
            .focusRequester(resolvedFocusRequester)
            .onPreviewKeyEvent { keyEvent ->
                val nativeEvent = keyEvent.nativeKeyEvent
                // Acts only on the first key-down, so holding left opens the sidebar once rather
                // than on every auto-repeat.
                if (
                    nativeEvent.action == android.view.KeyEvent.ACTION_DOWN &&
                    nativeEvent.repeatCount == 0 &&
                    nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT &&
                    onSidebarRequested != null
                ) {
                    onSidebarRequested.invoke()
                    true
                } else {
                    // Not consumed: without a callback, or for other keys, normal focus movement
                    // handles the event.
                    false
                }
            }
            .onFocusChanged { isFocused = it.isFocused }
            .focusGlow(isFocused)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        GlideImage(
            imageModel = { movie.image.displayUrl("w1280") },
            modifier = Modifier.matchParentSize(),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop),
        )

        // A 48% black scrim over the image keeps the white title readable.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = 0.48f)),
        )

        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(28.dp)
                .widthIn(max = 440.dp),
        ) {
            Text(
                text = "À la une sur UHD+",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The title falls back to a fixed label when the name is null and is capped at two
            // lines.
            Text(
                movie.name ?: "À découvrir",
                style = MaterialTheme.typography.headlineLarge,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Uses the same action as clicking the whole card.
            Button(onClick = onClick) {
                Text("Ouvrir")
            }
        }
    }
}
