/*
 * Builds the content of a TV side navigation rail through Compose's low-level Composer calls, and
 * can also call the top-level TvSideNavigation composable again. The constructor that runs fixes
 * classId, and invoke picks its branch from that value. The fields resumeId and focusRequesters
 * hold different types in each mode, and invoke casts them back to what its branch expects. Mode 0
 * emits a row holding a column with the wordmark and a status line, one TvNavigationItem per main
 * and secondary screen, a weighted spacer, and three icon buttons for continue, search and
 * refresh. Every group or node it opens is closed in reverse order, which keeps the slot table
 * balanced from one recomposition to the next.
 */
package app.zaldebex.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.core.math.MathUtils
import androidx.navigation.NavDestination
import androidx.room._history
import androidx.room.painterResource
import app.uhdplus.tv.R
import com.bumptech.glide.RegistryFactory
import okhttp3.Headers

/**
 * Composable bodies of the TV side navigation: instance 0 draws the rail content,
 * instance 1 runs [TvSideNavigation] again when its scope is recomposed.
 */
class SideNavigationLambda : (Any?, Any?) -> Any? {

    /**
     * Selects the branch in invoke: 0 comes from the first constructor and draws the rail, 1 comes
     * from the second and calls TvSideNavigation again.
     */
    val classId: Int
    /**
     * Main destinations, each drawn as one TvNavigationItem ahead of the 4 dp spacer.
     */
    val screens: List<Screen>
    /**
     * Drawn after the main screens. Unlike the main list there is no Home case here, so every
     * entry must be a key of the focus requester map.
     */
    val secondaryScreens: List<Screen>
    val onContinue: () -> Unit
    /**
     * When non-null, every item and icon gets a remembered lambda that requests focus on this
     * requester. When null, they all get null instead.
     */
    val firstFocusRequester: FocusRequester?
    val onSearch: () -> Unit
    val onRefresh: () -> Unit
    /**
     * Only the refresh icon receives this flag. The history and search icons get false in the same
     * argument position.
     */
    val enabled: Boolean
    /**
     * In mode 0 this switches the status text from the scheme's onSurfaceVariant color to its
     * error color.
     */
    val highlighted: Boolean
    /**
     * Holds a String status line in mode 0 and a Long? in mode 1, and focusRequesters likewise
     * holds a map or a callback. invoke casts each one to its mode's type, so a value of the other
     * type would raise ClassCastException.
     */
    val resumeId: Any?
    val destination: NavDestination?
    val onNavigate: (Screen) -> Unit
    /**
     * Focus target of the Home item in the main list. Every other item takes its target from the
     * map.
     */
    val homeFocusRequester: FocusRequester?
    val focusRequesters: Any?

    constructor(
        screens: List<Screen>,
        secondaryScreens: List<Screen>,
        onContinue: () -> Unit,
        firstFocusRequester: FocusRequester?,
        onSearch: () -> Unit,
        onRefresh: () -> Unit,
        enabled: Boolean,
        highlighted: Boolean,
        resumeId: String,
        destination: NavDestination?,
        onNavigate: (Screen) -> Unit,
        homeFocusRequester: FocusRequester?,
        focusRequesters: Map<Screen, FocusRequester>
    ) {
        // The first constructor always sets mode 0. Here resumeId carries the status text and
        // focusRequesters the per-screen map.
        this.classId = 0
        this.screens = screens
        this.secondaryScreens = secondaryScreens
        this.onContinue = onContinue
        this.firstFocusRequester = firstFocusRequester
        this.onSearch = onSearch
        this.onRefresh = onRefresh
        this.enabled = enabled
        this.highlighted = highlighted
        this.resumeId = resumeId
        this.destination = destination
        this.onNavigate = onNavigate
        this.homeFocusRequester = homeFocusRequester
        this.focusRequesters = focusRequesters
    }

    /**
     * The second constructor sets mode 1. It drops its changed argument, and focusRequesters holds
     * a no-argument callback that invoke passes on to TvSideNavigation.
     */
    constructor(
        destination: NavDestination?,
        screens: List<Screen>,
        secondaryScreens: List<Screen>,
        onNavigate: (Screen) -> Unit,
        enabled: Boolean,
        firstFocusRequester: FocusRequester?,
        homeFocusRequester: FocusRequester?,
        resumeId: Long?,
        onContinue: () -> Unit,
        onSearch: () -> Unit,
        onRefresh: () -> Unit,
        focusRequesters: () -> Unit,
        highlighted: Boolean,
        @Suppress("UNUSED_PARAMETER") changed: Int
    ) {
        this.classId = 1
        this.screens = screens
        this.secondaryScreens = secondaryScreens
        this.destination = destination
        this.onNavigate = onNavigate
        this.enabled = enabled
        this.firstFocusRequester = firstFocusRequester
        this.homeFocusRequester = homeFocusRequester
        this.resumeId = resumeId
        this.onContinue = onContinue
        this.onSearch = onSearch
        this.onRefresh = onRefresh
        this.focusRequesters = focusRequesters
        this.highlighted = highlighted
    }

    /**
     * Compose calls this with the Composer and the changed bit flags, and it always returns Unit.
     * The suppression covers the unchecked casts of the map and of the lambdas read back from
     * remembered slots.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1val: Any?, p2val: Any?): Any? {
        when (classId) {
            0 -> {
                val statusText = resumeId as String
                val screenFocusRequesters = focusRequesters as Map<Screen, FocusRequester>
                val composer = p1val as Composer
                val changed = p2val as Int
                // When the low two bits of changed equal 2 and the composer is skipping, the
                // inputs are unchanged and skipToGroupEnd keeps the previous output. Otherwise the
                // whole rail is emitted.
                if ((changed and 3) != 2 || !composer.skipping) {
                    // Row holding the whole rail
                    val rowModifier = Modifier.fillMaxWidth(1.0f)
                    // Children of the full-width row are centered vertically and kept 2 dp apart.
                    val verticalAlignment = Alignment.CenterVertically
                    val horizontalArrangement = Arrangement.spacedBy(2.dp)
                    composer.startReplaceableGroup(693286680)
                    val rowPolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val nodeFactory = ComposeUiNode.Constructor
                    val rowMaterializer = modifierMaterializerOf(rowModifier)
                    // On first composition a new layout node is created from
                    // ComposeUiNode.Constructor. On recomposition the existing node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // Updater.set hands the measure policy and the composition locals to the node
                    // through the ComposeUiNode setters.
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The compound key hash is applied only on insertion or when it differs from
                    // the remembered value, so an unchanged node is not touched.
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        composer.updateRememberedValue(rowKeyHash)
                        composer.apply(rowKeyHash, setKeyHash)
                    }
                    // The materializer applies the row modifier to this node before any children
                    // are emitted into it.
                    rowMaterializer(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)

                    // Column with the wordmark and the status line
                    val columnModifier = Modifier.padding(end = 16.dp)
                    composer.startReplaceableGroup(-483455358)
                    val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnMaterializer = modifierMaterializerOf(columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    columnMaterializer(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // The wordmark is fitted into a 136 by 34 dp box. The trailing integers are
                    // Compose flags and are passed as they stand.
                    Image(
                        painterResource(R.drawable.uhd_wordmark, composer),
                        "UHD+",
                        Modifier.height(34.dp).width(136.dp),
                        null,
                        ContentScale.Fit,
                        0.0f,
                        null,
                        composer,
                        25008,
                        104
                    )
                    val labelSmall = composer.consume(LocalTypography).labelSmall
                    val textColor: Color
                    // Each branch opens a group with its own key, so the slot table records which
                    // color branch ran. The shared endReplaceableGroup below closes whichever one
                    // was opened.
                    if (highlighted) {
                        composer.startReplaceableGroup(-1022590853)
                        textColor = composer.consume(LocalColorScheme).error
                    } else {
                        composer.startReplaceableGroup(-1022589658)
                        textColor = composer.consume(LocalColorScheme).onSurfaceVariant
                    }
                    composer.endReplaceableGroup()
                    // The status line is set in labelSmall with the color chosen above.
                    Text(
                        statusText, null, textColor, 0L, null, null, 0L, null, 0L, 0, false, 1, 0, labelSmall,
                        composer, 0, 3072, 57338
                    )
                    // These four calls close, in reverse order, the column's content group, its
                    // node and the two groups opened around it.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()

                    // Main screens
                    composer.startReplaceableGroup(1976733583)
                    // A single local copy lets every remembered focus lambda below capture the
                    // same requester.
                    val requester = firstFocusRequester
                    for (screen in screens) {
                        // An item is selected when its route matches the destination or any
                        // ancestor graph. For example, if the destination's own route differs but
                        // its parent's route equals screen.route, the walk up the parent chain
                        // finds the match and selected is true. A null destination selects
                        // nothing.
                        val selected = destination != null &&
                            generateSequence(destination) { it.parent }.any { it.route == screen.route }
                        composer.startReplaceableGroup(-1633490746)
                        // The click lambda is rebuilt only when onNavigate or the screen changed,
                        // or when the slot is still empty, so the item receives the same instance
                        // across passes. The non-short-circuit or makes sure both changed() calls
                        // always run.
                        val navigateChanged = composer.changed(onNavigate) or composer.changed(screen)
                        var navigate = composer.rememberedValue()
                        if (navigateChanged || navigate === Composer.Empty) {
                            navigate = { onNavigate(screen) }
                            composer.updateRememberedValue(navigate)
                        }
                        val onClick = navigate as () -> Unit
                        composer.endReplaceableGroup()
                        // Home takes its dedicated requester. Any other screen must be a key of
                        // the map, because getValue throws NoSuchElementException for a missing
                        // key.
                        val itemFocusRequester = if (screen == Screen.Home) {
                            homeFocusRequester
                        } else {
                            screenFocusRequesters.getValue(screen)
                        }
                        val moveFocus: (() -> Unit)?
                        if (requester == null) {
                            composer.startReplaceableGroup(-802062901)
                            composer.endReplaceableGroup()
                            moveFocus = null
                        } else {
                            composer.startReplaceableGroup(-802062900)
                            composer.startReplaceableGroup(-1633490746)
                            val requesterChanged = composer.changed(requester)
                            var focus = composer.rememberedValue()
                            if (requesterChanged || focus === Composer.Empty) {
                                // The lambda is rebuilt only when the requester changes, and it
                                // calls requestFocus on firstFocusRequester.
                                focus = { requester.requestFocus() }
                                composer.updateRememberedValue(focus)
                            }
                            moveFocus = focus as () -> Unit
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                        }
                        TvNavigationItem(screen, selected, onClick, itemFocusRequester, moveFocus, composer, 0)
                    }
                    composer.endReplaceableGroup()
                    // A 4 dp spacer separates the main list from the secondary list.
                    Spacer(Modifier.height(4.dp), composer)

                    // Secondary screens
                    composer.startReplaceableGroup(1976753650)
                    // This loop follows the main-list pattern but uses different group keys for
                    // the focus branches.
                    for (screen in secondaryScreens) {
                        val selected = destination != null &&
                            generateSequence(destination) { it.parent }.any { it.route == screen.route }
                        composer.startReplaceableGroup(-1633490746)
                        val navigateChanged = composer.changed(onNavigate) or composer.changed(screen)
                        var navigate = composer.rememberedValue()
                        if (navigateChanged || navigate === Composer.Empty) {
                            navigate = { onNavigate(screen) }
                            composer.updateRememberedValue(navigate)
                        }
                        val onClick = navigate as () -> Unit
                        composer.endReplaceableGroup()
                        // The map lookup has no Home case, so a secondary screen missing from the
                        // map throws here.
                        val itemFocusRequester = screenFocusRequesters.getValue(screen)
                        val moveFocus: (() -> Unit)?
                        if (requester == null) {
                            composer.startReplaceableGroup(850994068)
                            composer.endReplaceableGroup()
                            moveFocus = null
                        } else {
                            composer.startReplaceableGroup(850994069)
                            composer.startReplaceableGroup(-1633490746)
                            val requesterChanged = composer.changed(requester)
                            var focus = composer.rememberedValue()
                            if (requesterChanged || focus === Composer.Empty) {
                                focus = { requester.requestFocus() }
                                composer.updateRememberedValue(focus)
                            }
                            moveFocus = focus as () -> Unit
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                        }
                        TvNavigationItem(screen, selected, onClick, itemFocusRequester, moveFocus, composer, 0)
                    }
                    composer.endReplaceableGroup()

                    // A weight of 1 makes this spacer take all the width the other children leave,
                    // which pushes the three icon buttons to the end of the full-width row. With
                    // 1.0 the require check and the clamp to Float.MAX_VALUE always pass.
                    val weight = 1.0f
                    require(weight > 0.0) { "invalid weight $weight; must be greater than zero" }
                    Spacer(
                        LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true),
                        composer
                    )

                    // History icon, built once and cached
                    var historyIcon = _history
                    // _history is shared storage. The vector is built on the first pass that finds
                    // it null and reused on every later pass.
                    if (historyIcon == null) {
                        // The 24 dp default size maps one-to-one onto a 24 by 24 viewport, and the
                        // path is filled with solid black.
                        val builder = ImageVector.Builder(
                            name = "Filled.History",
                            defaultWidth = 24.0.dp,
                            defaultHeight = 24.0.dp,
                            viewportWidth = 24.0f,
                            viewportHeight = 24.0f
                        )
                        val fill = SolidColor(Color.Black)
                        // pathBuilder collects the path commands. Its namesAndValues are then
                        // added to the vector builder as a single filled path.
                        val pathBuilder = Headers.Builder(4)
                        pathBuilder.moveTo(13.0f, 3.0f)
                        pathBuilder.curveToRelative(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
                        pathBuilder.lineTo(1.0f, 12.0f)
                        pathBuilder.lineToRelative(3.89f, 3.89f)
                        pathBuilder.lineToRelative(0.07f, 0.14f)
                        pathBuilder.lineTo(9.0f, 12.0f)
                        pathBuilder.lineTo(6.0f, 12.0f)
                        pathBuilder.curveToRelative(0.0f, -3.87f, 3.13f, -7.0f, 7.0f, -7.0f)
                        pathBuilder.reflectiveCurveToRelative(7.0f, 3.13f, 7.0f, 7.0f)
                        pathBuilder.reflectiveCurveToRelative(-3.13f, 7.0f, -7.0f, 7.0f)
                        pathBuilder.curveToRelative(-1.93f, 0.0f, -3.68f, -0.79f, -4.94f, -2.06f)
                        pathBuilder.lineToRelative(-1.42f, 1.42f)
                        pathBuilder.curveTo(8.27f, 19.99f, 10.51f, 21.0f, 13.0f, 21.0f)
                        pathBuilder.curveToRelative(4.97f, 0.0f, 9.0f, -4.03f, 9.0f, -9.0f)
                        pathBuilder.reflectiveCurveToRelative(-4.03f, -9.0f, -9.0f, -9.0f)
                        pathBuilder.close()
                        // After the first close, moveTo starts a second subpath that belongs to
                        // the same path.
                        pathBuilder.moveTo(12.0f, 8.0f)
                        pathBuilder.verticalLineToRelative(5.0f)
                        pathBuilder.lineToRelative(4.28f, 2.54f)
                        pathBuilder.lineToRelative(0.72f, -1.21f)
                        pathBuilder.lineToRelative(-3.5f, -2.08f)
                        pathBuilder.lineTo(13.5f, 8.0f)
                        pathBuilder.lineTo(12.0f, 8.0f)
                        pathBuilder.close()
                        builder.addPath(pathBuilder.namesAndValues, fill = fill)
                        historyIcon = builder.build()
                        // Storing the built vector is what lets later compositions skip this
                        // block.
                        _history = historyIcon
                    }
                    // The history, search and refresh buttons each remember their own focus lambda
                    // in separately keyed groups, following the same null rule as the navigation
                    // items.
                    val historyFocus: (() -> Unit)?
                    if (requester == null) {
                        composer.startReplaceableGroup(1150495350)
                        composer.endReplaceableGroup()
                        historyFocus = null
                    } else {
                        composer.startReplaceableGroup(1150495351)
                        composer.startReplaceableGroup(-1633490746)
                        val requesterChanged = composer.changed(requester)
                        var focus = composer.rememberedValue()
                        if (requesterChanged || focus === Composer.Empty) {
                            focus = { requester.requestFocus() }
                            composer.updateRememberedValue(focus)
                        }
                        historyFocus = focus as () -> Unit
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    }
                    // The history button calls onContinue and passes false where the refresh
                    // button passes enabled.
                    TvNavIcon(historyIcon, "Continuer \u00e0 regarder", onContinue, false, historyFocus, composer, 48, 8)

                    // The search and refresh vectors come from getSearch and getRefresh instead of
                    // being built here.
                    val searchIcon = MathUtils.getSearch()
                    val searchFocus: (() -> Unit)?
                    if (requester == null) {
                        composer.startReplaceableGroup(1150711606)
                        composer.endReplaceableGroup()
                        searchFocus = null
                    } else {
                        composer.startReplaceableGroup(1150711607)
                        composer.startReplaceableGroup(-1633490746)
                        val requesterChanged = composer.changed(requester)
                        var focus = composer.rememberedValue()
                        if (requesterChanged || focus === Composer.Empty) {
                            focus = { requester.requestFocus() }
                            composer.updateRememberedValue(focus)
                        }
                        searchFocus = focus as () -> Unit
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    }
                    TvNavIcon(searchIcon, "Rechercher", onSearch, false, searchFocus, composer, 48, 8)

                    val refreshIcon = RegistryFactory.getRefresh()
                    val refreshFocus: (() -> Unit)?
                    if (requester == null) {
                        composer.startReplaceableGroup(1150943734)
                        composer.endReplaceableGroup()
                        refreshFocus = null
                    } else {
                        composer.startReplaceableGroup(1150943735)
                        composer.startReplaceableGroup(-1633490746)
                        val requesterChanged = composer.changed(requester)
                        var focus = composer.rememberedValue()
                        if (requesterChanged || focus === Composer.Empty) {
                            focus = { requester.requestFocus() }
                            composer.updateRememberedValue(focus)
                        }
                        refreshFocus = focus as () -> Unit
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()
                    }
                    // Only refresh passes the enabled flag through, and its last argument is 0
                    // where the other two pass 8.
                    TvNavIcon(refreshIcon, "Actualiser", onRefresh, enabled, refreshFocus, composer, 48, 0)
                    // These calls close the row's content group, its node and its two outer
                    // groups, mirroring the order in which they were opened.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    return Unit
                }
                // Reached only on the skip path, where the previous output stays in place.
                composer.skipToGroupEnd()
                return Unit
            }
            else -> {
                // Mode 1 recovers the Long? and the callback stored by the second constructor,
                // then hands every field back to TvSideNavigation, which recomposes the rail from
                // its top-level composable.
                val resume = resumeId as Long?
                val onOpen = focusRequesters as () -> Unit
                val composer = p1val as Composer
                p2val as Int
                // The changed flags for this call come from updateChangedFlags on a fixed value,
                // not from p2val.
                val changedFlags = updateChangedFlags(197041)
                TvSideNavigation(
                    destination, screens, secondaryScreens, onNavigate, enabled, firstFocusRequester,
                    homeFocusRequester, resume, onContinue, onSearch, onRefresh, onOpen, highlighted,
                    composer, changedFlags
                )
                return Unit
            }
        }
    }
}
