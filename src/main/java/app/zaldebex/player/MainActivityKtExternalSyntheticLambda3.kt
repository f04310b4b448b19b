/*
 * Dispatches a two-argument call on the stored case number. Most cases are UI bodies: p1 is cast
 * to ComposerImpl and p2 to Int flags, and each of these either skips or emits one Text label or
 * Icon. Other cases are plain helpers that compare two Pairs, return a WatchHistoryItem url or a
 * Playlist id, or build a string key for a LiveStream. The edit and delete icon vectors are built
 * on first use and stored in static fields, so later calls reuse the same ImageVector. Passing
 * arguments of the wrong type for a case throws ClassCastException at the cast.
 */
package app.zaldebex.player

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.core.app.NavUtils
import androidx.core.math.MathUtils
import androidx.room.TransactorKt
import androidx.room.util.TableInfoKt

import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.LiveStream

import kotlin.Pair

import okhttp3.Headers

// Merged composable/selector lambdas; classId selects which one runs.
class `MainActivityKt$$ExternalSyntheticLambda3`(@JvmField val classId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Builds an instance that runs case 0. Only classId is stored, so enabled, items, onSelect and
     * state have no effect on invoke.
     */
    constructor(enabled: Boolean, items: List<*>, onSelect: Function1<*, *>, state: MutableState<*>) : this(0)

    /**
     * The changed value is not stored; only classId decides which branch invoke takes.
     */
    constructor(changed: Int, classId: Int) : this(classId)

    /**
     * Every branch returns a value: UI cases return Unit, case 2 returns a comparison Int, and
     * cases 9, 11 and 24 return the selected field or key.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (classId) {
        0 -> {
            val composer = p1 as ComposerImpl
            // The composer skips only when the low two bits of the flags equal 2 and it reports
            // skipping, so the previous output is kept. For example, flags 6 give 6 and 3 = 2, so
            // skipping is allowed, while flags 7 give 3, so the body runs.
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Opens a replaceable group and ends it at once, so this case emits no content
                // while still recording a group in the composition.
                composer.startReplaceableGroup(-2077369456)
                composer.end(false)
            }
            Unit
        }
        1 -> {
            // Ignores p2 and always renders StartupScreen, passing flags computed by
            // Updater.updateChangedFlags from 1 rather than the incoming flags.
            MainActivityKt.StartupScreen(Updater.updateChangedFlags(1), p1 as ComposerImpl)
            Unit
        }
        2 -> {
            // Orders Pairs by their first components read as Long. For example, (5, x) against
            // (12, y) gives a negative result, and equal firsts give 0 whatever the seconds hold.
            // Fractional numbers are truncated by toLong, so 2.9 and 2.1 compare as equal.
            val a = p1 as Pair<*, *>
            val b = p2 as Pair<*, *>
            (a.first as Number).toLong().compareTo((b.first as Number).toLong())
        }
        3 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // This case and cases 4 to 8, 12, 14 to 17, 20 to 22, 25, 27, 28 and else share
                // the same skip check and the same Text arguments; only the label string differs.
                TextKt.Text__4IGK_g("Nom de la playlist", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        4 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("MA PLAYLIST", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        5 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Adresse du serveur", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        6 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("http://example.com:8080", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        7 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Identifiant", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        8 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Mot de passe", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        9 -> {
            // Selector that ignores p1 and returns the url of the WatchHistoryItem passed as p2.
            val item = p2 as WatchHistoryItem
            item.url
        }
        10 -> {
            NavUtils.LiveBadge(Updater.updateChangedFlags(1), p1 as ComposerImpl)
            Unit
        }
        11 -> {
            // Builds a key from the stream id and the position. For example, streamId 42 at index
            // 3 gives "42:3", so the same stream appearing at two positions still yields two
            // different strings.
            val index = p1 as Int
            val stream = p2 as LiveStream
            "${stream.streamId}:$index"
        }
        12 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("LECTEUR SYSTÈME · DIRECT", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        13 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Shows the icon from TransactorKt.getAdd with a content description, so the
                // button is announced even though it has no visible text.
                IconKt.Icon_ww6aTOc_2(TransactorKt.getAdd(), "Ajouter une playlist", null, 0L, p1, 48, 12)
            }
            Unit
        }
        14 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Mot de passe", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        15 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Supprimer la playlist", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        16 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Code PIN", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        17 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("PIN à 6 chiffres", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        18 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Uses the vector cached in TableInfoKt._edit if present; otherwise it builds a 24
                // by 24 vector, stores it there through also, and returns it. The icon colour is
                // read from the primary colour of the current LocalColorScheme, so it follows the
                // theme in use.
                IconKt.Icon_ww6aTOc_2(
                    TableInfoKt._edit
                        ?: ImageVector.Builder(
                            name = "Filled.Edit",
                            defaultWidth = 24f.dp,
                            defaultHeight = 24f.dp,
                            viewportWidth = 24f,
                            viewportHeight = 24f
                        ).apply {
                            // The path holds two closed subpaths inside the 24 by 24 viewport. The
                            // first starts at (3, 17.25) and is drawn with absolute and relative
                            // lines; the second starts at (20.71, 7.04) and uses relative curves
                            // for its rounded corners.
                            val p = Headers.Builder(4).apply {
                                moveTo(3f, 17.25f)
                                verticalLineTo(21f)
                                horizontalLineToRelative(3.75f)
                                lineTo(17.81f, 9.94f)
                                lineToRelative(-3.75f, -3.75f)
                                lineTo(3f, 17.25f)
                                close()
                                moveTo(20.71f, 7.04f)
                                curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0f, -1.41f)
                                lineToRelative(-2.34f, -2.34f)
                                curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0f)
                                lineToRelative(-1.83f, 1.83f)
                                lineToRelative(3.75f, 3.75f)
                                lineToRelative(1.83f, -1.83f)
                                close()
                            }
                            // Adds the collected path commands to the builder as a single path
                            // filled with solid black.
                            ImageVector.Builder.`addPath_oIyEayM$default`(this, p.namesAndValues, SolidColor(Color.Black))
                        }.build().also { TableInfoKt._edit = it },
                    "Modifier",
                    null,
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                    p1,
                    48,
                    4
                )
            }
            Unit
        }
        19 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Follows the same build-once pattern as case 18 but caches in NavUtils._delete,
                // and passes 0L for the colour instead of a theme colour.
                IconKt.Icon_ww6aTOc_2(
                    NavUtils._delete
                        ?: ImageVector.Builder(
                            name = "Filled.Delete",
                            defaultWidth = 24f.dp,
                            defaultHeight = 24f.dp,
                            viewportWidth = 24f,
                            viewportHeight = 24f
                        ).apply {
                            // There are two closed subpaths: one starts at (6, 19) with curved
                            // lower corners, and the other starts at (19, 4) and is traced with
                            // horizontal, vertical and relative lines.
                            val p = Headers.Builder(4).apply {
                                moveTo(6f, 19f)
                                curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f)
                                horizontalLineToRelative(8f)
                                curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                                verticalLineTo(7f)
                                horizontalLineTo(6f)
                                verticalLineToRelative(12f)
                                close()
                                moveTo(19f, 4f)
                                horizontalLineToRelative(-3.5f)
                                lineToRelative(-1f, -1f)
                                horizontalLineToRelative(-5f)
                                lineToRelative(-1f, 1f)
                                horizontalLineTo(5f)
                                verticalLineToRelative(2f)
                                horizontalLineToRelative(14f)
                                verticalLineTo(4f)
                                close()
                            }
                            ImageVector.Builder.`addPath_oIyEayM$default`(this, p.namesAndValues, SolidColor(Color.Black))
                        }.build().also { NavUtils._delete = it },
                    "Supprimer",
                    null,
                    0L,
                    p1,
                    48,
                    12
                )
            }
            Unit
        }
        20 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Nom de la playlist", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        21 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Adresse ou lien Xtream", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        22 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Utilisateur", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        23 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Like case 0, this opens and immediately ends a replaceable group with its own
                // key, emitting nothing.
                composer.startReplaceableGroup(596132074)
                composer.end(false)
            }
            Unit
        }
        24 -> {
            // Selector that ignores p1 and returns the id of the Playlist passed as p2.
            val playlist = p2 as Playlist
            playlist.id
        }
        25 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Rechercher...", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        26 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Shows the icon from MathUtils.getSearch with a null content description, so
                // accessibility services get no label for it.
                IconKt.Icon_ww6aTOc_2(
                    MathUtils.getSearch(), null, null, 0L, p1, 48, 12
                )
            }
            Unit
        }
        27 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("Position de la catégorie", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        28 -> {
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("ASSOCIER RECALL", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
        else -> {
            // Any case number above 28 or below 0 lands here and renders this last label.
            val composer = p1 as ComposerImpl
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextKt.Text__4IGK_g("ASSOCIER LES TOUCHES DE COULEUR", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 131070)
            }
            Unit
        }
    }
}
