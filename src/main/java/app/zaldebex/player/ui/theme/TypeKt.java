/*
 * Builds the app's Material 3 Typography once, when the class loads, from two variable font
 * families. family turns one font resource into a FontFamily with one entry per requested weight,
 * each entry pinned to that weight on the font's 'wght' axis. The static block makes one family at
 * 500, 700 and 800 for display, headline and title styles, and another at 400, 500 and 700 for
 * body and label styles. It then passes every style into Typography's constructor in that
 * constructor's slot order.
 */
package app.zaldebex.player.ui.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.text.font.FontWeight;

import app.uhdplus.tv.R;

import java.util.ArrayList;

public abstract class TypeKt {
    public static final Typography Typography;

    static {
        // Example: weights {500, 700, 800} give three fonts, all read from the same resource, at
        // weights 500, 700 and 800.
        FontFamily bricolage = family(new int[]{500, 700, 800}, R.font.bricolage_grotesque);
        FontFamily dmSans = family(new int[]{400, 500, 700}, R.font.dm_sans);
        FontWeight extraBold = FontWeight.Companion.getExtraBold();
        FontWeight bold = FontWeight.Companion.getBold();
        FontWeight medium = FontWeight.Companion.getMedium();
        FontWeight normal = FontWeight.Companion.getNormal();
        TextStyle displayLarge = ThemeKt.textStyle(48, extraBold, bricolage, 52);
        TextStyle displayMedium = ThemeKt.textStyle(40, extraBold, bricolage, 44);
        TextStyle headlineLarge = ThemeKt.textStyle(34, extraBold, bricolage, 38);
        TextStyle headlineMedium = ThemeKt.textStyle(28, extraBold, bricolage, 32);

        TextStyle headlineSmall = ThemeKt.textStyle(24, bold, bricolage, 28);
        TextStyle titleLarge = ThemeKt.textStyle(22, bold, bricolage, 26);
        TextStyle titleMedium = ThemeKt.textStyle(18, bold, bricolage, 22);
        TextStyle titleSmall = ThemeKt.textStyle(15, bold, bricolage, 19);

        TextStyle bodyLarge = ThemeKt.textStyle(16, normal, dmSans, 24);
        TextStyle bodyMedium = ThemeKt.textStyle(14, normal, dmSans, 20);
        TextStyle bodySmall = ThemeKt.textStyle(12, normal, dmSans, 16);
        TextStyle labelLarge = ThemeKt.textStyle(14, medium, dmSans, 20);

        TextStyle labelMedium = ThemeKt.textStyle(12, medium, dmSans, 16);
        TextStyle labelSmall = ThemeKt.textStyle(11, medium, dmSans, 14);

        // displaySmall has no custom style, so its slot takes the default from a fresh Typography.
        // The arguments must follow the constructor's order from displayLarge to labelSmall.
        Typography = new Typography(displayLarge, displayMedium, new Typography().getDisplaySmall(), headlineLarge, headlineMedium, headlineSmall, titleLarge, titleMedium, titleSmall, bodyLarge, bodyMedium, bodySmall, labelLarge, labelMedium, labelSmall);
    }

    public static final FontFamily family(int[] weights, int resId) {
        ArrayList list = new ArrayList(weights.length);
        for (int weightInt : weights) {
            FontWeight weight = new FontWeight(weightInt);
            // Weights outside the 'wght' axis range are rejected.
            if (1 > weightInt || weightInt >= 1001) {
                throw new IllegalArgumentException(
                        "'wght' value must be in [1, 1000]. Actual: " + weightInt);
            }
            // The variation setting and the FontWeight carry the same number, so when text asks
            // for a weight, the matching entry renders at that weight on the axis.
            FontVariation.Settings settings = new FontVariation.Settings(FontVariation.INSTANCE.weight(weightInt));
            list.add(ThemeKt.variableFont(resId, weight, settings));
        }
        return FontFamilyKt.FontFamily(list);
    }
}
