/*
 * Holds the app's theme colours as constants, each built once when the class loads. Each value is
 * the packed long that Compose's Color(long) returns for an ARGB integer, so callers pass these
 * longs wherever Compose expects a colour.
 */
package app.zaldebex.player.ui.theme;

public abstract class ColorKt {
    /**
     * Java callers get the raw packed long rather than a Color wrapper, so the constants compare
     * and store as plain numbers.
     */
    public static final long CyanAccent = androidx.compose.ui.graphics.ColorKt.Color(4282242815L);
    public static final long FireRed = androidx.compose.ui.graphics.ColorKt.Color(4294924906L);
    public static final long TextPrimary = androidx.compose.ui.graphics.ColorKt.Color(4293850111L);
    public static final long TextSecondary = androidx.compose.ui.graphics.ColorKt.Color(4287866056L);
    public static final long DarkBackground = androidx.compose.ui.graphics.ColorKt.Color(4278652703L);
    public static final long CyanContainer = androidx.compose.ui.graphics.ColorKt.Color(4279384663L);
    public static final long PanelBorder = androidx.compose.ui.graphics.ColorKt.Color(4280694879L);
    public static final long SurfaceDark = androidx.compose.ui.graphics.ColorKt.Color(4279180083L);
    public static final long SurfaceElevated = androidx.compose.ui.graphics.ColorKt.Color(4279641674L);

    static {
        // Computed but never stored.
        androidx.compose.ui.graphics.ColorKt.Color(2151536383L);
    }

    /**
     * Like every field here, these two are set in declaration order during class loading, after
     * the static block above has run.
     */
    public static final long OkGreen = androidx.compose.ui.graphics.ColorKt.Color(4283163552L);
    public static final long OnAccent = androidx.compose.ui.graphics.ColorKt.Color(4278456863L);
}
