/*
 * Builds the app's single dark Material 3 theme and a focus highlight. The colour getters turn
 * ColorKt's stored values into Compose colours. DarkColorScheme maps them onto Material roles
 * once, when the file is first loaded. ZaldeBexTheme installs that scheme together with
 * TypeKt.Typography. variableFont and textStyle are plain wrappers that TypeKt uses to build that
 * typography. focusGlow decorates an element only while its caller reports it as focused.
 */
package app.zaldebex.player.ui.theme

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Kotlin reads the colours of ColorKt.java (packed longs) as Color under the same names.
val CyanAccent: Color get() = Color(ColorKt.CyanAccent.toULong())
/**
 * Each getter builds a fresh Color on every read. toULong reinterprets the Long's bits unchanged,
 * so a negative packed value still becomes the same colour.
 */
val FireRed: Color get() = Color(ColorKt.FireRed.toULong())
val TextPrimary: Color get() = Color(ColorKt.TextPrimary.toULong())
val TextSecondary: Color get() = Color(ColorKt.TextSecondary.toULong())
val DarkBackground: Color get() = Color(ColorKt.DarkBackground.toULong())
val CyanContainer: Color get() = Color(ColorKt.CyanContainer.toULong())
val PanelBorder: Color get() = Color(ColorKt.PanelBorder.toULong())
val SurfaceDark: Color get() = Color(ColorKt.SurfaceDark.toULong())
val SurfaceElevated: Color get() = Color(ColorKt.SurfaceElevated.toULong())
val OnAccent: Color get() = Color(ColorKt.OnAccent.toULong())

// For TypeKt.java: Java cannot call the Font and TextStyle constructors, which take value classes.
@OptIn(ExperimentalTextApi::class)
fun variableFont(resId: Int, weight: FontWeight, settings: FontVariation.Settings): Font =
  Font(resId, weight, FontStyle.Normal, variationSettings = settings)

/**
 * Sizes arrive as plain Int and become sp here. For example, fontSizeSp 16 with lineHeightSp 24
 * gives 16.sp text on a 24.sp line; every other TextStyle field keeps its default.
 */
fun textStyle(fontSizeSp: Int, fontWeight: FontWeight, fontFamily: FontFamily, lineHeightSp: Int) =
  TextStyle(fontSize = fontSizeSp.sp, fontWeight = fontWeight, fontFamily = fontFamily, lineHeight = lineHeightSp.sp)

// Roles not listed here keep the Material dark defaults.
private val DarkColorScheme = darkColorScheme(
  primary = CyanAccent,
  onPrimary = DarkBackground,
  primaryContainer = CyanContainer,
  onPrimaryContainer = TextPrimary,

  secondary = TextSecondary,
  onSecondary = DarkBackground,
  secondaryContainer = CyanContainer,
  onSecondaryContainer = CyanAccent,

  tertiary = FireRed,
  onTertiary = TextPrimary,

  background = DarkBackground,
  onBackground = TextPrimary,

  surface = SurfaceDark,
  onSurface = TextPrimary,
  surfaceVariant = SurfaceElevated,
  onSurfaceVariant = TextSecondary,

  outline = PanelBorder,
  outlineVariant = PanelBorder.copy(alpha = 0.65f),
)

/**
 * Shapes are not passed, so they stay at the MaterialTheme defaults while colours and typography
 * come from this file.
 */
@Composable
fun ZaldeBexTheme(content: @Composable () -> Unit) {
  // Always uses the dark palette.
  MaterialTheme(
    colorScheme = DarkColorScheme,
    typography = TypeKt.Typography,
    content = content
  )
}

/**
 * Focus treatment: white ring plus cyan edge glow.
 * Apply to any focusable that should announce "cursor".
 */
fun Modifier.focusGlow(focused: Boolean): Modifier =
  if (focused) {
    // Both modifiers use the same 12.dp rounded shape, so the white ring and the cyan shadow trace
    // one outline.
    this
      .border(2.dp, Color.White, RoundedCornerShape(12.dp))
      .shadow(
        elevation = 12.dp,
        shape = RoundedCornerShape(12.dp),
        ambientColor = CyanAccent,
        spotColor = CyanAccent,
      )
  } else {
    // When not focused, the receiver comes back untouched and no border or shadow is added.
    this
  }
