/*
 * Packs thirteen separate UI callbacks into one two-argument function object. The classId value
 * picks the body, and first and second hold the values that body captured. In every branch except
 * 1, p1 is the ComposerImpl and p2 is an Int mask. Those branches either forward to a screen
 * composable (quick menu host, colour-keys dialog, subtitle rows, settings help, relay tracking)
 * or emit their own layout: a later-update button, a focus-coloured title, EPG programme details,
 * season tabs, a series detail card and two settings buttons. Branch 1 is a plain callback whose
 * p1 and p2 are a category id and a position, and it moves a category through the view model on
 * the IO dispatcher. Captured MutableState values are read at call time, so output follows
 * whatever the owning screen last wrote into them.
 */
package app.zaldebex.player.ui

import android.content.Context
import androidx.collection.internal.Lock
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TabKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.math.MathUtils
import androidx.lifecycle.ViewModelKt
import androidx.navigation.NavHostController
import app.zaldebex.player.MainActivity
import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda18`
import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda27`
import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda35`
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.Season
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.channels.ChannelScreenKt
import app.zaldebex.player.ui.series.SeriesScreenKt
import app.zaldebex.player.ui.series.`SeriesScreenKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.ui.settings.RecallRemoteSettingKt
import app.zaldebex.player.ui.settings.SettingSection
import app.zaldebex.player.ui.settings.SettingsScreenKt
import app.zaldebex.player.ui.theme.ColorKt
import app.zaldebex.player.ui.vod.VodScreenKt
import app.zaldebex.player.utils.RelayAccess
import com.android.tools.r8.RecordTag
import com.google.android.material.sidesheet.LeftSheetDelegate
import com.skydoves.landscapist.ImageOptions
import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.Dispatchers
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`

// Composable bodies and callbacks of the quick menu, series and settings screens, selected by classId.
class QuickMenuLambda4(val first: Any?, val classId: Int, val second: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor with classId placed before the captured values; the leading Int is not
     * stored, so objects built either way with equal first, classId and second run the same body.
     */
    constructor(flags: Int, classId: Int, first: Any?, second: Any?) : this(first, classId, second)

    /**
     * Every branch returns Unit, and each one casts first, second, p1 and p2 to the types it
     * expects. Pairing a classId with values of other types therefore fails with a
     * ClassCastException at the cast, before any composable or view model call runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Shared locals: Modifier is the base of every modifier chain below, Composer.Empty is the
        // marker rememberedValue returns for a slot that has never been written, and unit is the
        // value every branch returns.
        val emptyModifier = Modifier
        val empty = Composer.Empty
        val unit = Unit
        return when (classId) {
            0 -> {
                val viewModel = first as MainViewModel
                val navHostController = second as NavHostController
                val composer = p1 as ComposerImpl
                // Forwards to the quick menu host without a skip check of its own; p2 is not read,
                // and the mask passed on is the result of Updater.updateChangedFlags(1).
                QuickMenuKt.QuickMenuHost(viewModel, navHostController, composer, Updater.updateChangedFlags(1))
                unit
            }
            1 -> {
                val viewModel = first as MainViewModel
                val state = second as MutableState<*>
                val categoryId = p1 as String
                val position = p2 as Int
                // The category type comes from the captured state at the moment of the call, not
                // when this object was built, so a later write to that state changes which
                // category type the move applies to.
                val categoryType = state.value as String
                // Without a current playlist id the move is dropped: nothing is launched, no error
                // is raised, and Unit is still returned.
                val playlistId = viewModel.currentPlaylistId.value as Int?
                if (playlistId != null) {
                    // Launches MainViewModel$moveCategory$1 in the view model's scope on
                    // Dispatchers.IO, so the caller does not wait for the move and the work
                    // belongs to the view model's scope; it receives the playlist id, category
                    // type, target position and category id.
                    DelayKt.`launch$default`(
                        ViewModelKt.getViewModelScope(viewModel), Dispatchers.IO, null,
                        `MainViewModel$moveCategory$1`(viewModel, playlistId, categoryType, position, categoryId, null), 2
                    )
                }
                unit
            }
            2 -> {
                val viewModel = first as MainViewModel
                val state = second as State<*>
                val composer = p1 as ComposerImpl
                // Compose skip check: when the low two bits of p2 are 2 and the composer is
                // skipping, the body is not run again and its earlier output stays in place.
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The button is emitted only while the state holds null; any non-null Int
                    // opens an empty group instead, and the two different group keys let the
                    // composer treat the branches as different content when the value flips.
                    if ((state.value as Int?) == null) {
                        composer.startReplaceableGroup(496211874)
                        composer.startReplaceableGroup(5004770)
                        // The callback is rebuilt only when a different viewModel instance arrives
                        // or the slot is still empty, so ordinary recompositions hand
                        // TvUpdateButton the same lambda object.
                        val changedInstance = composer.changedInstance(viewModel)
                        var remembered = composer.rememberedValue()
                        if (changedInstance || remembered === empty) {
                            remembered = `MainActivityKt$$ExternalSyntheticLambda18`(viewModel, 7)
                            composer.updateRememberedValue(remembered)
                        }
                        val onLater = remembered as () -> Unit
                        composer.end(false)
                        composer.startReplaceableGroup(496560035)
                        // Shows the 'Plus tard' button through MathUtils.TvUpdateButton with the
                        // remembered callback as its action.
                        MathUtils.TvUpdateButton("Plus tard", false, null, onLater, composer, 54, 4)
                        composer.end(false)
                    } else {
                        composer.startReplaceableGroup(465607031)
                    }
                    // Closes whichever outer group the if or else opened, keeping starts and ends
                    // balanced on both paths.
                    composer.end(false)
                }
                unit
            }
            3 -> {
                val title = first as String
                val focused = second as MutableState<*>
                val composer = p1 as ComposerImpl
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The padding is the same for both focus states, so a focus change alters only
                    // the text colour and never the layout size.
                    val padding = OffsetKt.padding_VpY3zN4(emptyModifier, 14.0f, 12.0f)
                    val color: Long
                    // A focused title uses ColorKt.OnAccent. Otherwise the theme's onSurface is
                    // read inside its own group, so only the unfocused path consumes
                    // LocalColorScheme.
                    if (focused.value as Boolean) {
                        composer.startReplaceableGroup(-620913589)
                        composer.end(false)
                        color = ColorKt.OnAccent
                    } else {
                        composer.startReplaceableGroup(-620912308)
                        color = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface
                        composer.end(false)
                    }
                    // Draws the title with the chosen colour and the theme's titleSmall style.
                    TextKt.Text__4IGK_g(
                        title, padding, color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).titleSmall, composer, 48, 0,
                        65528
                    )
                }
                unit
            }
            4 -> {
                val program = first as EpgProgram?
                val textMapper = second as Function1<*, *>
                val composer = p1 as ComposerImpl
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Vertical column with 8 between children, aligned to the start edge; it holds
                    // the programme title, time range and description in that order.
                    val spacing = Arrangement.SpacedAligned(8.0f)
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = ColumnKt.columnMeasurePolicy(spacing, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    // The key hash and current composition locals are read before the node is
                    // started, so they describe this position in the tree.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Companion.Constructor
                    val materialized = LayoutKt.modifierMaterializerOf(emptyModifier)
                    // On first composition a new layout node is created; on later ones the
                    // existing node is reused, and the Updater calls that follow write the measure
                    // policy and locals to it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The composite key hash is written only when the node is new or the stored
                    // hash differs, so an unchanged node is not rewritten on each recomposition.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(0, materialized, SkippableUpdater(composer), composer, 2058660585)
                    // The title passes through ChannelScreenKt.readableEpgText with the captured
                    // mapper, and a null program passes null. Whatever comes back is replaced by a
                    // fixed placeholder when blank, which includes whitespace-only text.
                    val title = ChannelScreenKt.readableEpgText(program?.title, textMapper)
                    val shownTitle = if (title.isBlank()) "Programme non disponible" else title
                    val titleMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                    TextKt.Text__4IGK_g(
                        shownTitle, null, 0L, 0L, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0,
                        titleMedium, composer, 196608, 0, 65502
                    )
                    // The time line joins start and end with a dash and turns each missing side
                    // into an empty string. For example, start 20:00 with end null gives '20:00 –
                    // '. Without a program the line is still drawn, but empty.
                    val timeRange = if (program != null) {
                        "${program.start ?: ""} – ${program.end ?: ""}"
                    } else {
                        null
                    }
                    val shownTime = timeRange ?: ""
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    // Drawn in the theme's primary colour; this line and the description both read
                    // the same LocalColorScheme key.
                    TextKt.Text__4IGK_g(
                        shownTime, null, (composer.consume(colorSchemeLocal) as ColorScheme).primary, 0L, null, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                    )
                    // The description goes through the same mapper and blank fallback as the title
                    // and is drawn in onSurfaceVariant.
                    val description = ChannelScreenKt.readableEpgText(program?.description, textMapper)
                    TextKt.Text__4IGK_g(
                        if (description.isBlank()) "Aucune description disponible pour ce programme." else description,
                        null, (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L, null, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                    )
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                }
                unit
            }
            5 -> {
                val seasons = first as List<Season>
                val selectedSeason = second as MutableState<*>
                val composer = p1 as ComposerImpl
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // One tab per season, in list order; an empty list emits no tabs and no
                    // groups.
                    for (season in seasons) {
                        // The selected season number is read through
                        // SeriesScreenKt.SeriesDetailScreen$lambda$8 on each pass of the loop.
                        val selectedNumber = SeriesScreenKt.`SeriesDetailScreen$lambda$8`(selectedSeason)
                        val seasonNumber = season.seasonNumber
                        // A season with a null number is never selected, even when the selection
                        // is null too. With numbers 1 and 2 and selection 2, only the second tab
                        // is marked.
                        val selected = seasonNumber != null && selectedNumber == seasonNumber
                        // Every pass opens a group with the same key, so slots are matched by
                        // position; the changed checks rebuild a callback when the season or state
                        // at that position differs.
                        composer.startReplaceableGroup(-1633490746)
                        val changed = composer.changed(selectedSeason) or composer.changed(season)
                        var remembered = composer.rememberedValue()
                        if (changed || remembered === empty) {
                            // Click callback built from MainActivityKt$$ExternalSyntheticLambda35
                            // with the season and the selection state, reused until either of them
                            // changes.
                            remembered = `MainActivityKt$$ExternalSyntheticLambda35`(season, 11, selectedSeason)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.end(false)
                        // The tab label is a composable lambda under a fixed key that wraps
                        // StringsKt__StringsKt$$ExternalSyntheticLambda0 with the season.
                        TabKt.Tab_wqdebIU(
                            selected, onClick, null, false,
                            ThreadMap_jvmKt.composableLambda(
                                composer, 347193554,
                                `StringsKt__StringsKt$$ExternalSyntheticLambda0`(4, season)
                            ), 0L, 0L, null, composer, 24576
                        )
                    }
                }
                unit
            }
            6 -> {
                val series = first as Series?
                val resumeLabel = second as String?
                val composer = p1 as ComposerImpl
                val changedFlags = p2 as Int
                // Same skip check as the other branches; after it, a null series and a present
                // series take separate groups.
                if ((changedFlags and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else if (series == null) {
                    // With no series, a full-size box centres a hint text; none of the detail
                    // values below are computed in this case.
                    composer.startReplaceableGroup(1203345608)
                    val fillMaxSize = SizeKt.FillWholeMaxSize
                    val center = Alignment.Center
                    composer.startReplaceableGroup(733328855)
                    val measurePolicy = BoxKt.rememberBoxMeasurePolicy(center, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Companion.Constructor
                    val materialized = LayoutKt.modifierMaterializerOf(fillMaxSize)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, materialized, composer, 0, 2058660585)
                    val onSurfaceVariant = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                    // The hint is drawn in bodySmall and onSurfaceVariant, with padding of 20 on
                    // every side.
                    TextKt.Text__4IGK_g(
                        "Parcourez la grille pour voir le détail d'une série",
                        OffsetKt.padding_3ABfNKs(emptyModifier, 20.0f), onSurfaceVariant, 0L, null, null, 0L, null,
                        0L, 0, false, 0, 0, bodySmall, composer, 54, 0, 65528
                    )
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                    // Closes the no-series group opened at the start of this branch.
                    composer.end(false)
                } else {
                    // This empty group gives the detail branch its own key, distinct from the hint
                    // branch.
                    composer.startReplaceableGroup(1187574141)
                    composer.end(false)
                    val name = series.name
                    // Quality tag, rating label and release year each sit in their own remembered
                    // slot. Each one is recomputed only when its input (name, rating, release
                    // date) changes, not on every recomposition.
                    composer.startReplaceableGroup(5004770)
                    val nameChanged = composer.changed(name)
                    var qualityValue = composer.rememberedValue()
                    if (nameChanged || qualityValue === empty) {
                        // mediaQualityTag may give null, in which case the quality badge further
                        // down is left out.
                        qualityValue = VodScreenKt.mediaQualityTag(series.name)
                        composer.updateRememberedValue(qualityValue)
                    }
                    val qualityTag = qualityValue as String?
                    composer.end(false)
                    val rating = series.rating
                    composer.startReplaceableGroup(5004770)
                    val ratingChanged = composer.changed(rating)
                    var ratingValue = composer.rememberedValue()
                    if (ratingChanged || ratingValue === empty) {
                        ratingValue = VodScreenKt.mediaRatingLabel(series.rating)
                        composer.updateRememberedValue(ratingValue)
                    }
                    val ratingLabel = ratingValue as String?
                    composer.end(false)
                    val releaseDate = series.releaseDate
                    composer.startReplaceableGroup(5004770)
                    val releaseChanged = composer.changed(releaseDate)
                    var yearValue = composer.rememberedValue()
                    // The year is the first four characters of the release date. '2019-05-01'
                    // gives '2019', while '19' or a null date gives null, which hides the year
                    // badge.
                    if (releaseChanged || yearValue === empty) {
                        // Only a full four-digit year is shown
                        val year = series.releaseDate?.take(4)?.takeIf { it.length == 4 }
                        composer.updateRememberedValue(year)
                        yearValue = year
                    }
                    val releaseYear = yearValue as String?
                    composer.end(false)
                    val fillMaxSize = SizeKt.FillWholeMaxSize
                    composer.startReplaceableGroup(-483455358)
                    val startAlignment = Alignment.Start
                    // The outer column fills the available size and stacks the poster box above
                    // the info column, top-aligned.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, startAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Companion.Constructor
                    val materialized = LayoutKt.modifierMaterializerOf(fillMaxSize)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, materialized, composer, 0, 2058660585)
                    // The poster spans the full width with a width-to-height ratio of 0.6666667,
                    // so a 300-wide panel gives a 450-tall poster. The surfaceVariant colour fills
                    // the frame behind the image.
                    val posterModifier = ImageKt.background_bw27NRU(
                        OffsetKt.aspectRatio(SizeKt.fillMaxWidth(emptyModifier, 1.0f), 0.6666667f, false),
                        CardKt.getColorScheme(composer).surfaceVariant,
                        androidx.compose.ui.graphics.ColorKt.RectangleShape
                    )
                    // The poster box reuses the node constructor and setters from the outer column
                    // but reads its own key hash and locals, since those depend on its position.
                    composer.startReplaceableGroup(733328855)
                    val boxPolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.TopStart, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val boxKeyHash = composer.compoundKeyHash
                    val boxLocalMap = composer.currentCompositionLocalScope()
                    val boxMaterialized = LayoutKt.modifierMaterializerOf(posterModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, boxLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, boxMaterialized, composer, 0, 2058660585)
                    // The image model lambda is rebuilt only when a different Series instance
                    // arrives, so GlideImage receives the same model object across recompositions.
                    composer.startReplaceableGroup(5004770)
                    val seriesChanged = composer.changedInstance(series)
                    var posterValue = composer.rememberedValue()
                    if (seriesChanged || posterValue === empty) {
                        posterValue = `SeriesScreenKt$$ExternalSyntheticLambda0`(series, 0)
                        composer.updateRememberedValue(posterValue)
                    }
                    val imageModel = posterValue as () -> Any?
                    composer.end(false)
                    // Loads the poster through LeftSheetDelegate.GlideImage, filling the box with
                    // ContentScale.Crop so the image covers the whole frame.
                    LeftSheetDelegate.GlideImage(
                        imageModel, fillMaxSize, null, null, null, null,
                        ImageOptions(ContentScale.Crop, 123), null, null, composer, 12582960
                    )
                    // matchParentSize sizes the overlay to the poster box, so the gradient covers
                    // exactly the image area.
                    val overlay = BoxScopeInstance.INSTANCE.matchParentSize()
                    // Fade the lower part of the poster into the surface colour
                    val gradientStops = arrayOf(
                        Pair(0.55f, Color(Color.Transparent)),
                        Pair(1.0f, Color(ColorKt.SurfaceDark))
                    )
                    // Gradient stops are fractions of the height: the colour stays transparent
                    // down to 0.55, then blends into SurfaceDark at 1.0. On a 450-tall poster, the
                    // fade spans roughly the last 202 units.
                    BoxKt.Box(
                        ImageKt.`background$default`(overlay, Lock.`verticalGradient_8A_3gB4$default`(gradientStops), null, 6),
                        composer, 0
                    )
                    // These four end calls close what was opened for the poster box, innermost
                    // first; the single end(true) closes the layout node itself.
                    composer.end(false)
                    composer.end(true)
                    composer.end(false)
                    composer.end(false)
                    // The info column is padded 14 and 12 and spaces its children by 8, below the
                    // poster.
                    val infoModifier = OffsetKt.padding_VpY3zN4(emptyModifier, 14.0f, 12.0f)
                    val spacing = Arrangement.SpacedAligned(8.0f)
                    composer.startReplaceableGroup(-483455358)
                    val infoPolicy = ColumnKt.columnMeasurePolicy(spacing, startAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val infoKeyHash = composer.compoundKeyHash
                    val infoLocalMap = composer.currentCompositionLocalScope()
                    val infoMaterialized = LayoutKt.modifierMaterializerOf(infoModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, infoPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, infoLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != infoKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(infoKeyHash, composer, infoKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, infoMaterialized, composer, 0, 2058660585)
                    // The title is the series name cleaned by mediaCleanTitle, drawn bold in
                    // titleMedium.
                    val cleanTitle = VodScreenKt.mediaCleanTitle(series.name)
                    val titleMedium = CardKt.getTypography(composer).titleMedium
                    val bold = FontWeight.Bold
                    TextKt.Text__4IGK_g(
                        cleanTitle, null, 0L, 0L, bold, null, 0L, null, 0L, 2, false, 2, 0, titleMedium,
                        composer, 196608, 3120, 55262
                    )
                    // The badge row takes its horizontal arrangement from RecordTag.m with 6.0f
                    // and aligns its children to the top.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        RecordTag.m(6.0f, composer, 693286680),
                        Alignment.Top, composer
                    )
                    composer.startReplaceableGroup(-1323940314)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocalMap = composer.currentCompositionLocalScope()
                    val rowMaterialized = LayoutKt.modifierMaterializerOf(emptyModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, rowMaterialized, composer, 0, 2058660585)
                    // Each badge is optional, and a null value opens an empty group. The paired
                    // keys differ by one, so drawn and skipped badges stay distinct; the year uses
                    // onSurface.
                    if (releaseYear == null) {
                        composer.startReplaceableGroup(-1395863663)
                    } else {
                        composer.startReplaceableGroup(-1395863662)
                        VodScreenKt.MediaBadge_RPmYEkk(releaseYear, CardKt.getColorScheme(composer).onSurface, composer, 0)
                    }
                    composer.end(false)
                    if (qualityTag == null) {
                        composer.startReplaceableGroup(-1395775437)
                    } else {
                        composer.startReplaceableGroup(-1395775436)
                        // The quality badge uses the theme's primary colour.
                        VodScreenKt.MediaBadge_RPmYEkk(qualityTag, CardKt.getColorScheme(composer).primary, composer, 0)
                    }
                    composer.end(false)
                    if (ratingLabel == null) {
                        composer.startReplaceableGroup(-1395690466)
                    } else {
                        composer.startReplaceableGroup(-1395690465)
                        // The rating badge puts a star and a space before the label, so '7.5'
                        // shows as '★ 7.5', in a fixed colour instead of a theme colour.
                        VodScreenKt.MediaBadge_RPmYEkk(
                            "★ " + ratingLabel,
                            androidx.compose.ui.graphics.ColorKt.Color(4294951465L), composer, 48
                        )
                    }
                    composer.end(false)
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                    // The resume line is drawn only when a label was captured: a label X shows as
                    // 'Reprendre X', bold in primary with labelMedium.
                    if (resumeLabel == null) {
                        composer.startReplaceableGroup(622604314)
                    } else {
                        composer.startReplaceableGroup(622604315)
                        TextKt.Text__4IGK_g(
                            "Reprendre " + resumeLabel, null, CardKt.getColorScheme(composer).primary, 0L,
                            bold, null, 0L, null, 0L, 0, false, 0, 0, CardKt.getTypography(composer).labelMedium,
                            composer, 196608, 0, 65498
                        )
                    }
                    composer.end(false)
                    // A null, empty or whitespace-only genre hides the genre line entirely.
                    val genre = series.genre?.takeUnless { it.isBlank() }
                    if (genre == null) {
                        composer.startReplaceableGroup(622959202)
                    } else {
                        composer.startReplaceableGroup(622959203)
                        TextKt.Text__4IGK_g(
                            genre, null, CardKt.getColorScheme(composer).onSurfaceVariant, 0L, null,
                            null, 0L, null, 0L, 2, false, 1, 0, CardKt.getTypography(composer).labelMedium, composer, 0,
                            3120, 55290
                        )
                    }
                    composer.end(false)
                    // Unlike the genre, a missing or blank plot still shows a line, using a fixed
                    // fallback text.
                    val plot = series.plot?.takeUnless { it.isBlank() } ?: "Pas de synopsis fourni par le panneau."
                    val bodySmall = CardKt.getTypography(composer).bodySmall
                    TextKt.Text__4IGK_g(
                        plot, null, CardKt.getColorScheme(composer).onSurfaceVariant, 0L, null, null,
                        0L, null, 0L, 2, false, 8, 0, bodySmall, composer, 0, 3120, 55290
                    )
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                }
                unit
            }
            7 -> {
                val mainActivity = first as MainActivity
                val onDismiss = second as () -> Unit
                val composer = p1 as ComposerImpl
                // Forwards to the colour-keys dialog with the activity and dismiss callback; p2 is
                // not read.
                RecallRemoteSettingKt.ColorKeysDialog(mainActivity, onDismiss, composer, Updater.updateChangedFlags(49))
                unit
            }
            8 -> {
                val focusRequester = first as FocusRequester
                val state = second as MutableState<*>
                val composer = p1 as ComposerImpl
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The effect is remembered with no key, so it is created once and keeps the
                    // focusRequester from the first composition.
                    composer.startReplaceableGroup(5004770)
                    var effect = composer.rememberedValue()
                    if (effect === empty) {
                        effect = `QuickMenuKt$QuickMenuPanel$1$1`(focusRequester, null, 6)
                        composer.updateRememberedValue(effect)
                    }
                    val focusEffect = effect as Function2<*, *, *>
                    composer.end(false)
                    // LaunchedEffect keyed on Unit starts the effect once, when this content
                    // enters composition, and not again on recompositions.
                    Updater.LaunchedEffect(composer, unit, focusEffect)
                    composer.startReplaceableGroup(5004770)
                    // The click callback is also remembered without keys, so it keeps the first
                    // state instance it saw.
                    var click = composer.rememberedValue()
                    if (click === empty) {
                        click = `MainActivityKt$$ExternalSyntheticLambda27`(state, 29)
                        composer.updateRememberedValue(click)
                    }
                    val onClick = click as () -> Unit
                    composer.end(false)
                    // The button carries the same focusRequester that was handed to the effect;
                    // its content is SettingsScreenKt._lambda$_1861506708.
                    CardKt.TextButton(
                        onClick, FocusTraversalKt.focusRequester(emptyModifier, focusRequester), false, null,
                        null, null, null, SettingsScreenKt.`_lambda$_1861506708`, composer, 805306374, 508
                    )
                }
                unit
            }
            9 -> {
                val mainActivity = first as MainActivity
                val state = second as MutableState<*>
                val composer = p1 as ComposerImpl
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The callback is rebuilt only when the MainActivity instance changes. The
                    // state is not part of the check, so a new state object at this position keeps
                    // the old callback until the activity changes.
                    composer.startReplaceableGroup(-1633490746)
                    val changedInstance = composer.changedInstance(mainActivity)
                    var click = composer.rememberedValue()
                    if (changedInstance || click === empty) {
                        click = `MainActivityKt$$ExternalSyntheticLambda35`(mainActivity, 12, state)
                        composer.updateRememberedValue(click)
                    }
                    val onClick = click as () -> Unit
                    composer.end(false)
                    // Text button with no modifier, whose content is
                    // SettingsScreenKt.lambda$645590766.
                    CardKt.TextButton(
                        onClick, null, false, null, null, null, null,
                        SettingsScreenKt.`lambda$645590766`, composer, 805306368, 510
                    )
                }
                unit
            }
            10 -> {
                val currentValue = first as String
                val onChange = second as Function1<*, *>
                val composer = p1 as ComposerImpl
                // Forwards the current value and the change callback to the subtitle setting rows,
                // with no skip check here.
                SettingsScreenKt.SubtitleSettingsRows(currentValue, onChange, composer, Updater.updateChangedFlags(1))
                unit
            }
            11 -> {
                val settingSection = first as SettingSection
                val modifier = second as Modifier
                val composer = p1 as ComposerImpl
                // Forwards the section and the caller's modifier to the settings help panel.
                SettingsScreenKt.SettingsHelpPanel(settingSection, modifier, composer, Updater.updateChangedFlags(49))
                unit
            }
            else -> {
                // Any classId not matched above lands here, so an unknown id runs the relay
                // tracking body and fails at these casts if the captured values have other types.
                val relayAccess = first as RelayAccess
                val context = second as Context
                val composer = p1 as ComposerImpl
                // Calls Track on the captured RelayAccess with the captured context, again without
                // reading p2.
                relayAccess.Track(context, composer, Updater.updateChangedFlags(1))
                unit
            }
        }
    }
}
