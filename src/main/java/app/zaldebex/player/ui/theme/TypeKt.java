package app.zaldebex.player.ui.theme;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontVariation$SettingInt;
import androidx.compose.ui.text.font.FontVariation$Settings;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.ResourceFont;
import androidx.core.app.NavUtils;

import app.uhdplus.tv.R;

import java.util.ArrayList;

import okhttp3.internal.Util$$ExternalSyntheticLambda3;

/**
 * Material 3 typography built from two variable-font resources: Bricolage Grotesque for display,
 * headline and title styles, and DM Sans for body and label styles.
 */
public abstract class TypeKt {
    public static final Typography Typography;

    static {
        // Every weight a style below uses must be listed here. The styles use 800 and 700 from
        // Bricolage, and 400 and 500 from DM Sans.
        FontListFontFamily bricolage = family(new int[]{500, 700, 800}, R.font.bricolage_grotesque);
        FontListFontFamily dmSans = family(new int[]{400, 500, 700}, R.font.dm_sans);
        FontWeight extraBold = FontWeight.ExtraBold;
        FontWeight bold = FontWeight.Bold;
        FontWeight medium = FontWeight.Medium;
        FontWeight normal = FontWeight.Normal;
        // Line height is set separately from font size. For example, 48sp text gets a 52sp line,
        // and 16sp body text gets a 24sp line.
        TextStyle displayLarge = new TextStyle(0L, NavUtils.getSp(48), extraBold, bricolage, NavUtils.getSp(52), 16646105);
        TextStyle displayMedium = new TextStyle(0L, NavUtils.getSp(40), extraBold, bricolage, NavUtils.getSp(44), 16646105);
        TextStyle headlineLarge = new TextStyle(0L, NavUtils.getSp(34), extraBold, bricolage, NavUtils.getSp(38), 16646105);
        TextStyle headlineMedium = new TextStyle(0L, NavUtils.getSp(28), extraBold, bricolage, NavUtils.getSp(32), 16646105);

        TextStyle headlineSmall = new TextStyle(0L, NavUtils.getSp(24), bold, bricolage, NavUtils.getSp(28), 16646105);
        TextStyle titleLarge = new TextStyle(0L, NavUtils.getSp(22), bold, bricolage, NavUtils.getSp(26), 16646105);
        TextStyle titleMedium = new TextStyle(0L, NavUtils.getSp(18), bold, bricolage, NavUtils.getSp(22), 16646105);
        TextStyle titleSmall = new TextStyle(0L, NavUtils.getSp(15), bold, bricolage, NavUtils.getSp(19), 16646105);

        TextStyle bodyLarge = new TextStyle(0L, NavUtils.getSp(16), normal, dmSans, NavUtils.getSp(24), 16646105);
        TextStyle bodyMedium = new TextStyle(0L, NavUtils.getSp(14), normal, dmSans, NavUtils.getSp(20), 16646105);
        TextStyle bodySmall = new TextStyle(0L, NavUtils.getSp(12), normal, dmSans, NavUtils.getSp(16), 16646105);
        TextStyle labelLarge = new TextStyle(0L, NavUtils.getSp(14), medium, dmSans, NavUtils.getSp(20), 16646105);

        TextStyle labelMedium = new TextStyle(0L, NavUtils.getSp(12), medium, dmSans, NavUtils.getSp(16), 16646105);
        TextStyle labelSmall = new TextStyle(0L, NavUtils.getSp(11), medium, dmSans, NavUtils.getSp(14), 16646105);

        Typography = new Typography(displayLarge, displayMedium, headlineLarge, headlineMedium, headlineSmall, titleLarge, titleMedium, titleSmall, bodyLarge, bodyMedium, bodySmall, labelLarge, labelMedium, labelSmall, 4);
    }

    /**
     * Builds one ResourceFont per weight, all from the same resource. The 'wght' axis is set to
     * that weight, so one variable font file serves every weight.
     */
    public static final FontListFontFamily family(int[] any, int resId) {
        ArrayList list = new ArrayList(any.length);
        for (int weightInt : any) {
            FontWeight weight = new FontWeight(weightInt);
            // Weights outside the 'wght' axis range are rejected.
            if (1 > weightInt || weightInt >= 1001) {
                Util$$ExternalSyntheticLambda3.m$1((Object) Scale$$ExternalSyntheticOutline0.m(weightInt,
                        "'wght' value must be in [1, 1000]. Actual: "));
                return null;
            }
            // The axis value equals the declared FontWeight, so a matched weight renders at that
            // same weight.
            FontVariation$Settings settings = new FontVariation$Settings(new FontVariation$SettingInt(weightInt));
            list.add(new ResourceFont(resId, weight, settings));
        }
        return new FontListFontFamily(list);
    }
}
