/*
 * Composes the player's button bar as a lambda of Composer and change flags. Every button goes
 * through PlayerScreenKt.PlayerBarPill with its own FocusRequester and click callback, and all of
 * them share one onFocus callback. Three flags pick what is composed: showChapters chooses between
 * two first sections, showAudio adds or drops the audio and subtitle pair, and showAspect does the
 * same for the aspect and info pair. Six of the icons are built from vector path data on first use
 * and cached in static fields, so later recompositions reuse the same ImageVector. Each
 * conditional section runs inside its own replaceable group, and each branch opens exactly one
 * group that is then closed.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.core.math.MathUtils
import androidx.room.TransactorKt
import androidx.room.util.TableInfoKt
import com.bumptech.glide.RegistryFactory
import kotlin.math.MathKt
import okhttp3.Headers

/**
 * Holds the flags, labels, focus requesters and click callbacks the bar reads. Each pill gets its
 * own requester so focus can be sent to that one pill.
 */
class PlayerBarsLambda(
    private val showChapters: Boolean,
    private val chaptersRequester: FocusRequester,
    private val onChaptersClick: () -> Unit,
    private val onFocus: () -> Unit,
    private val favoriteRequester: FocusRequester,
    private val onFavoriteClick: () -> Unit,
    private val skipBackRequester: FocusRequester,
    private val onSkipBack: () -> Unit,
    private val isPlaying: Boolean,
    private val playRequester: FocusRequester,
    private val onPlayClick: () -> Unit,
    private val skipForwardRequester: FocusRequester,
    private val onSkipForward: () -> Unit,
    private val showAudio: Boolean,
    private val audioRequester: FocusRequester,
    private val onAudioClick: () -> Unit,
    private val subtitlesRequester: FocusRequester,
    private val onSubtitlesClick: () -> Unit,
    info: LivePlayerInfo,
    epgRequester: FocusRequester,
    onEpgClick: () -> Unit,
    private val showAspect: Boolean,
    private val aspectLabel: String,
    private val aspectRequester: FocusRequester,
    private val onAspectClick: () -> Unit,
    private val infoRequester: FocusRequester,
    private val onInfoClick: () -> Unit,
    extraRequester: FocusRequester,
    onExtraClick: () -> Unit,
) : Function2<Composer, Int, Unit> {
    /**
     * Runs as the bar's composable content. changed is read only to decide whether the whole body
     * can be skipped.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Low bits equal to 2 mean the caller reports no changed input. If the composer can also
        // skip, it jumps to the group end and keeps the previous bar; otherwise everything below
        // is recomposed.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Barre : Chaînes | Favori, sinon −10 s | Lire/Pause | +10 s ; puis Audio | Sous-titres ;
            // puis format d'image | Infos
            if (showChapters) {
                // The two branches use different group keys, so when showChapters flips the
                // composer drops the old branch's slots instead of matching them against the other
                // branch's pills.
                composer.startReplaceableGroup(-726369563)
                // Icône construite une seule fois puis gardée en cache
                var listIcon: ImageVector? = MathUtils._formatListBulleted
                // Null only before the first build. Once stored in MathUtils._formatListBulleted,
                // the same ImageVector is reused on every later pass.
                if (listIcon == null) {
                    // 24 dp square with a 24 by 24 viewport, so one path unit is one dp at default
                    // size.
                    val builder = ImageVector.Builder(
                        "Filled.FormatListBulleted", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false
                    )
                    val color = SolidColor(Color.Black)
                    val pathBuilder = Headers.Builder(4)
                    // Three bullets, each a circle of radius 1.5 centred at x 4. Starting at the
                    // top point (4, 10.5), the curves trace the middle one around y 12; the next
                    // two are centred at y 6 and y 18.
                    pathBuilder.moveTo(4.0f, 10.5f)
                    pathBuilder.curveToRelative(-0.83f, 0.0f, -1.5f, 0.67f, -1.5f, 1.5f)
                    pathBuilder.reflectiveCurveToRelative(0.67f, 1.5f, 1.5f, 1.5f)
                    pathBuilder.reflectiveCurveToRelative(1.5f, -0.67f, 1.5f, -1.5f)
                    pathBuilder.reflectiveCurveToRelative(-0.67f, -1.5f, -1.5f, -1.5f)
                    pathBuilder.close()
                    pathBuilder.moveTo(4.0f, 4.5f)
                    pathBuilder.curveToRelative(-0.83f, 0.0f, -1.5f, 0.67f, -1.5f, 1.5f)
                    pathBuilder.reflectiveCurveTo(3.17f, 7.5f, 4.0f, 7.5f)
                    pathBuilder.reflectiveCurveTo(5.5f, 6.83f, 5.5f, 6.0f)
                    pathBuilder.reflectiveCurveTo(4.83f, 4.5f, 4.0f, 4.5f)
                    pathBuilder.close()
                    pathBuilder.moveTo(4.0f, 16.5f)
                    pathBuilder.curveToRelative(-0.83f, 0.0f, -1.5f, 0.68f, -1.5f, 1.5f)
                    pathBuilder.reflectiveCurveToRelative(0.68f, 1.5f, 1.5f, 1.5f)
                    pathBuilder.reflectiveCurveToRelative(1.5f, -0.68f, 1.5f, -1.5f)
                    pathBuilder.reflectiveCurveToRelative(-0.67f, -1.5f, -1.5f, -1.5f)
                    pathBuilder.close()
                    // Three bars, each 14 wide and 2 tall. From (7, 19) the path goes right 14 to
                    // (21, 19), up 2, back to (7, 17) and down 2, so it covers y 17 to 19.
                    pathBuilder.moveTo(7.0f, 19.0f)
                    pathBuilder.horizontalLineToRelative(14.0f)
                    pathBuilder.verticalLineToRelative(-2.0f)
                    pathBuilder.lineTo(7.0f, 17.0f)
                    pathBuilder.verticalLineToRelative(2.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(7.0f, 13.0f)
                    pathBuilder.horizontalLineToRelative(14.0f)
                    pathBuilder.verticalLineToRelative(-2.0f)
                    pathBuilder.lineTo(7.0f, 11.0f)
                    pathBuilder.verticalLineToRelative(2.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(7.0f, 5.0f)
                    pathBuilder.verticalLineToRelative(2.0f)
                    pathBuilder.horizontalLineToRelative(14.0f)
                    pathBuilder.lineTo(21.0f, 5.0f)
                    pathBuilder.lineTo(7.0f, 5.0f)
                    pathBuilder.close()
                    // All subpaths above become one path with a solid black fill, and the built
                    // vector is cached before it is used.
                    builder.addPath(pathBuilder.namesAndValues, fill = color)
                    listIcon = builder.build()
                    MathUtils._formatListBulleted = listIcon
                }
                // Pills that carry a RemoteKey colour pass it as panelTint; the transport, aspect
                // and info pills pass null instead.
                val chaptersTint = RemoteKey.BLUE
                PlayerScreenKt.PlayerBarPill(
                    icon = listIcon,
                    label = "Chaînes",
                    requester = chaptersRequester,
                    onClick = onChaptersClick,
                    onFocus = onFocus,
                    panelTint = chaptersTint,
                    composer = composer,
                    changed = 196656,
                    mask = 0
                )
                // The star comes ready-made from RegistryFactory.getStar(), so there is no cache
                // check here.
                val starIcon = RegistryFactory.getStar()
                val favoriteTint = RemoteKey.YELLOW
                PlayerScreenKt.PlayerBarPill(
                    icon = starIcon,
                    label = "Favori",
                    requester = favoriteRequester,
                    onClick = onFavoriteClick,
                    onFocus = onFocus,
                    panelTint = favoriteTint,
                    composer = composer,
                    changed = 196656,
                    mask = 0
                )
                composer.endReplaceableGroup()
            } else {
                // Transport branch, composed whenever showChapters is false.
                composer.startReplaceableGroup(-725887947)
                var skipPreviousIcon: ImageVector? = TableInfoKt._skipPrevious
                if (skipPreviousIcon == null) {
                    val builder = ImageVector.Builder(
                        "Filled.SkipPrevious", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false
                    )
                    val color = SolidColor(Color.Black)
                    val pathBuilder = Headers.Builder(4)
                    // A 2 by 12 bar spanning x 6 to 8 and y 6 to 18, then a triangle from (9.5,
                    // 12) to (18, 18) and (18, 6) that points left toward the bar.
                    pathBuilder.moveTo(6.0f, 6.0f)
                    pathBuilder.horizontalLineToRelative(2.0f)
                    pathBuilder.verticalLineToRelative(12.0f)
                    pathBuilder.lineTo(6.0f, 18.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(9.5f, 12.0f)
                    pathBuilder.lineToRelative(8.5f, 6.0f)
                    pathBuilder.lineTo(18.0f, 6.0f)
                    pathBuilder.close()
                    builder.addPath(pathBuilder.namesAndValues, fill = color)
                    skipPreviousIcon = builder.build()
                    TableInfoKt._skipPrevious = skipPreviousIcon
                }
                PlayerScreenKt.PlayerBarPill(
                    icon = skipPreviousIcon,
                    label = "−10 s",
                    requester = skipBackRequester,
                    onClick = onSkipBack,
                    onFocus = onFocus,
                    panelTint = null,
                    composer = composer,
                    changed = 48,
                    mask = 32
                )
                // Icon and label both follow isPlaying. While playing, the pill shows Pause with
                // the cached pause glyph; otherwise it shows Lire with
                // TransactorKt.getPlayArrow().
                val playIcon = if (isPlaying) {
                    var pauseIcon: ImageVector? = MathUtils._pause
                    if (pauseIcon == null) {
                        val builder = ImageVector.Builder(
                            "Filled.Pause", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false
                        )
                        val color = SolidColor(Color.Black)
                        val pathBuilder = Headers.Builder(4)
                        // Two bars, each 4 wide, spanning y 5 to 19: one from x 6 to 10 and the
                        // other from x 14 to 18, with a 4 unit gap between them.
                        pathBuilder.moveTo(6.0f, 19.0f)
                        pathBuilder.horizontalLineToRelative(4.0f)
                        pathBuilder.lineTo(10.0f, 5.0f)
                        pathBuilder.lineTo(6.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.close()
                        pathBuilder.moveTo(14.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.horizontalLineToRelative(4.0f)
                        pathBuilder.lineTo(18.0f, 5.0f)
                        pathBuilder.horizontalLineToRelative(-4.0f)
                        pathBuilder.close()
                        builder.addPath(pathBuilder.namesAndValues, fill = color)
                        pauseIcon = builder.build()
                        MathUtils._pause = pauseIcon
                    }
                    pauseIcon
                } else {
                    TransactorKt.getPlayArrow()
                }
                PlayerScreenKt.PlayerBarPill(
                    icon = playIcon,
                    label = if (isPlaying) "Pause" else "Lire",
                    requester = playRequester,
                    onClick = onPlayClick,
                    onFocus = onFocus,
                    panelTint = null,
                    composer = composer,
                    changed = 0,
                    mask = 32
                )
                // Cached in MathKt._skipNext with the same null check used for the previous-skip
                // icon.
                var skipNextIcon: ImageVector? = MathKt._skipNext
                if (skipNextIcon == null) {
                    val builder = ImageVector.Builder(
                        "Filled.SkipNext", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false
                    )
                    val color = SolidColor(Color.Black)
                    val pathBuilder = Headers.Builder(4)
                    // A triangle (6, 18) to (14.5, 12) to (6, 6) pointing right, then a 2 wide bar
                    // from x 16 to 18 over y 6 to 18.
                    pathBuilder.moveTo(6.0f, 18.0f)
                    pathBuilder.lineToRelative(8.5f, -6.0f)
                    pathBuilder.lineTo(6.0f, 6.0f)
                    pathBuilder.verticalLineToRelative(12.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(16.0f, 6.0f)
                    pathBuilder.verticalLineToRelative(12.0f)
                    pathBuilder.horizontalLineToRelative(2.0f)
                    pathBuilder.verticalLineTo(6.0f)
                    pathBuilder.horizontalLineToRelative(-2.0f)
                    pathBuilder.close()
                    builder.addPath(pathBuilder.namesAndValues, fill = color)
                    skipNextIcon = builder.build()
                    MathKt._skipNext = skipNextIcon
                }
                PlayerScreenKt.PlayerBarPill(
                    icon = skipNextIcon,
                    label = "+10 s",
                    requester = skipForwardRequester,
                    onClick = onSkipForward,
                    onFocus = onFocus,
                    panelTint = null,
                    composer = composer,
                    changed = 48,
                    mask = 32
                )
                composer.endReplaceableGroup()
            }
            // Audio and subtitles appear or disappear together. With showAudio false, neither pill
            // is composed.
            if (showAudio) {
                composer.startReplaceableGroup(-725124231)
                var audioIcon: ImageVector? = RegistryFactory._audiotrack
                if (audioIcon == null) {
                    val builder = ImageVector.Builder(
                        "Filled.Audiotrack", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false
                    )
                    val color = SolidColor(Color.Black)
                    val pathBuilder = Headers.Builder(4)
                    // Draws a stem between x 12 and 15 that rises to a flag reaching x 19 between
                    // y 3 and 6, with a round head of radius 4.5 centred at (10.5, 16.5).
                    pathBuilder.moveTo(12.0f, 3.0f)
                    pathBuilder.verticalLineToRelative(9.28f)
                    pathBuilder.curveToRelative(-0.47f, -0.17f, -0.97f, -0.28f, -1.5f, -0.28f)
                    pathBuilder.curveTo(8.01f, 12.0f, 6.0f, 14.01f, 6.0f, 16.5f)
                    pathBuilder.reflectiveCurveTo(8.01f, 21.0f, 10.5f, 21.0f)
                    pathBuilder.curveToRelative(2.31f, 0.0f, 4.2f, -1.75f, 4.45f, -4.0f)
                    pathBuilder.horizontalLineTo(15.0f)
                    pathBuilder.verticalLineTo(6.0f)
                    pathBuilder.horizontalLineToRelative(4.0f)
                    pathBuilder.verticalLineTo(3.0f)
                    pathBuilder.horizontalLineToRelative(-7.0f)
                    pathBuilder.close()
                    builder.addPath(pathBuilder.namesAndValues, fill = color)
                    audioIcon = builder.build()
                    RegistryFactory._audiotrack = audioIcon
                }
                val audioTint = RemoteKey.RED
                PlayerScreenKt.PlayerBarPill(
                    icon = audioIcon,
                    label = "Audio",
                    requester = audioRequester,
                    onClick = onAudioClick,
                    onFocus = onFocus,
                    panelTint = audioTint,
                    composer = composer,
                    changed = 196656,
                    mask = 0
                )
                val subtitlesIcon = MathUtils.getSubtitles()
                val subtitlesTint = RemoteKey.GREEN
                PlayerScreenKt.PlayerBarPill(
                    icon = subtitlesIcon,
                    label = "Sous-titres",
                    requester = subtitlesRequester,
                    onClick = onSubtitlesClick,
                    onFocus = onFocus,
                    panelTint = subtitlesTint,
                    composer = composer,
                    changed = 196656,
                    mask = 0
                )
            } else {
                // Opens a placeholder group with its own key, so the single end call after this
                // if/else closes a group on both paths.
                composer.startReplaceableGroup(-815556129)
            }
            // Closes whichever group the audio branch or its placeholder opened.
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-815556129)
            composer.endReplaceableGroup()
            // The aspect and Infos pills share one flag. The aspect pill's text comes from
            // aspectLabel rather than a fixed string.
            if (showAspect) {
                composer.startReplaceableGroup(-724511268)
                var aspectIcon: ImageVector? = TableInfoKt._aspectRatio
                if (aspectIcon == null) {
                    val builder = ImageVector.Builder(
                        "Filled.AspectRatio", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false
                    )
                    val color = SolidColor(Color.Black)
                    val pathBuilder = Headers.Builder(4)
                    // Two L-shaped corner marks, each 2 thick with outer arms 5 long. The lower
                    // right one starts at (19, 12) and the upper left one at (7, 9).
                    pathBuilder.moveTo(19.0f, 12.0f)
                    pathBuilder.horizontalLineToRelative(-2.0f)
                    pathBuilder.verticalLineToRelative(3.0f)
                    pathBuilder.horizontalLineToRelative(-3.0f)
                    pathBuilder.verticalLineToRelative(2.0f)
                    pathBuilder.horizontalLineToRelative(5.0f)
                    pathBuilder.verticalLineToRelative(-5.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(7.0f, 9.0f)
                    pathBuilder.horizontalLineToRelative(3.0f)
                    pathBuilder.lineTo(10.0f, 7.0f)
                    pathBuilder.lineTo(5.0f, 7.0f)
                    pathBuilder.verticalLineToRelative(5.0f)
                    pathBuilder.horizontalLineToRelative(2.0f)
                    pathBuilder.lineTo(7.0f, 9.0f)
                    pathBuilder.close()
                    // The outer frame is a rectangle from x 1 to 23 and y 3 to 21 with corners of
                    // radius 2. The inner rectangle, x 3 to 21 and y 4.99 to 19.01, is traced in
                    // the opposite direction, so the default non-zero fill leaves it hollow.
                    pathBuilder.moveTo(21.0f, 3.0f)
                    pathBuilder.lineTo(3.0f, 3.0f)
                    pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    pathBuilder.verticalLineToRelative(14.0f)
                    pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    pathBuilder.horizontalLineToRelative(18.0f)
                    pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    pathBuilder.lineTo(23.0f, 5.0f)
                    pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(21.0f, 19.01f)
                    pathBuilder.lineTo(3.0f, 19.01f)
                    pathBuilder.lineTo(3.0f, 4.99f)
                    pathBuilder.horizontalLineToRelative(18.0f)
                    pathBuilder.verticalLineToRelative(14.02f)
                    pathBuilder.close()
                    builder.addPath(pathBuilder.namesAndValues, fill = color)
                    aspectIcon = builder.build()
                    TableInfoKt._aspectRatio = aspectIcon
                }
                PlayerScreenKt.PlayerBarPill(
                    icon = aspectIcon,
                    label = aspectLabel,
                    requester = aspectRequester,
                    onClick = onAspectClick,
                    onFocus = onFocus,
                    panelTint = null,
                    composer = composer,
                    changed = 0,
                    mask = 32
                )
                // The info icon comes straight from MathKt.getInfo(), with no local cache step.
                PlayerScreenKt.PlayerBarPill(
                    icon = MathKt.getInfo(),
                    label = "Infos",
                    requester = infoRequester,
                    onClick = onInfoClick,
                    onFocus = onFocus,
                    panelTint = null,
                    composer = composer,
                    changed = 48,
                    mask = 32
                )
            } else {
                // Same placeholder pattern as for audio, which keeps the following end call
                // paired.
                composer.startReplaceableGroup(-815556129)
            }
            // Closes the aspect group or its placeholder.
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-815556129)
            composer.endReplaceableGroup()
        }
    }
}
