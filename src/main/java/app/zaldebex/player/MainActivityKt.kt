/*
 * Builds the Compose root of a TV player: a startup spinner while the licence and trial checks
 * run, then an activation screen when neither is active, and otherwise the main UI. AppMainUi owns
 * the navigation controller and the focus requesters, and it sends the parental-control block list
 * to StalkerJs. It also installs a remote-key handler on MainActivity, which maps BACK, MENU,
 * SEARCH, TV, GUIDE, SETTINGS and the colour keys to navigation or model calls. TvSideNavigation
 * draws a horizontal bar of destination pills and icon buttons that share these focus requesters,
 * so pressing DOWN on any of them moves focus into the content. The file also holds a keyword test
 * for adult category names, the colour key codes and a fixed list of direct channels.
 */
@file:JvmName("MainActivityKt")

package app.zaldebex.player

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.QuickMenu
import app.zaldebex.player.ui.QuickMenuHost
import app.zaldebex.player.ui.TvUpdateButton
import app.zaldebex.player.ui.activation.ActivationScreen
import app.zaldebex.player.ui.main.ContinueWatchingDialog
import app.zaldebex.player.ui.main.DirectChannel
import app.zaldebex.player.ui.main.TvTopBackdrop
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.ManagedVpnConsent
import app.zaldebex.player.utils.TrialAccess
import app.uhdplus.tv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A full-screen placeholder with the launcher foreground above a progress spinner, centred on the
 * theme background. AppNavigation shows it until both access checks have returned.
 */
@Composable
fun StartupScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The image is decorative, so it has no content description.
            Image(
                painter = painterResource(R.drawable.ic_launcher_foreground),
                contentDescription = null,
                modifier = Modifier.size(128.dp),
            )
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        }
    }
}

/** MainActivity's content: the app theme around [AppNavigation]. */
@Composable
fun MainActivityContent(factory: ViewModelProvider.Factory) {
    ZaldeBexTheme {
        AppNavigation(factory)
    }
}

/**
 * The access gate. The licence and trial state start as null and are filled once by the effect
 * below. The main UI composes only when at least one of the two reports isActive.
 */
@Composable
fun AppNavigation(factory: ViewModelProvider.Factory) {
    val navController = rememberNavController()
    // The view model is obtained before the gate, so the instance handed to AppMainUi is the one
    // scoped to the current ViewModelStoreOwner.
    val model = viewModel<MainViewModel>(factory = factory)
    val activity = LocalContext.current as? MainActivity
    val context = LocalContext.current
    // Keyed on the context, so the manager is rebuilt only if the composition's context changes.
    // The effect below is keyed on the manager, so the checks run once per manager.
    val manager = remember(context) { ActivationManager(context) }
    var licenseAccess by remember { mutableStateOf<LicenseAccess?>(null) }
    var trialAccess by remember { mutableStateOf<TrialAccess?>(null) }

    // Both results are written only after both checks have returned. The gate below therefore
    // never sees one value set while the other is still null.
    LaunchedEffect(manager) {
        val license = manager.checkActivated()
        val trial = manager.checkTrialAccess("login_screen")
        licenseAccess = license
        trialAccess = trial
    }

    // While either value is null, only the startup screen composes. The early return skips
    // everything below until the effect writes both values.
    if (licenseAccess == null || trialAccess == null) {
        StartupScreen()
        return
    }

    // Neither a running trial nor an active licence: ask for activation first.
    if (!trialAccess!!.isActive && !licenseAccess!!.isActive) {
        // The callbacks write the new access back into state. If the new access is active, the
        // next recomposition passes the gate and shows the main UI.
        ActivationScreen(
            manager,
            { licenseAccess = it },
            onTrialStarted = { trialAccess = it },
        )
        return
    }

    // licenseAccess is non-null here, because the null case returned above.
    AppMainUi(model, navController, licenseAccess)
}

/** The main UI behind the licence gate: navigation bars, the routes and the remote-key handler. */
@Composable
fun AppMainUi(model: MainViewModel, navController: NavHostController, licenseAccess: LicenseAccess?) {
    val activity = LocalContext.current as? MainActivity
    val context = LocalContext.current

    // Keyed on Unit, so the auto-login check runs once each time AppMainUi enters composition.
    LaunchedEffect(Unit) {
        model.checkAutoLogin()
    }
    ManagedVpnConsent(context)

    // Hands the controller to the activity once for each controller instance.
    LaunchedEffect(navController) {
        activity?.attachNavController(navController)
    }

    // currentRoute is null until the nav host has a destination. Most of the decisions below
    // branch on it.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    val configuration = LocalConfiguration.current
    val lastBackPressAt = remember { mutableLongStateOf(0L) }
    val parentalControlEnabled by model.parentalControlEnabled.collectAsState()
    val liveCategories by model.categories.collectAsState()
    val vodCategories by model.vodCategories.collectAsState()
    val seriesCategories by model.seriesCategories.collectAsState()

    // The category lists are collected as state and key the effect. Films and series lists both
    // use isVodCategoryList = true, and the set merges ids that are duplicated across lists.
    LaunchedEffect(parentalControlEnabled, liveCategories, vodCategories, seriesCategories) {
        // A union of the three lists. A category id that is blocked in more than one list is
        // stored once.
        val blockedCategoryIds = buildSet {
            addAll(model.blockedCategoryIdsForParentalControl(liveCategories, parentalControlEnabled, isVodCategoryList = false))
            addAll(model.blockedCategoryIdsForParentalControl(vodCategories, parentalControlEnabled, isVodCategoryList = true))
            addAll(model.blockedCategoryIdsForParentalControl(seriesCategories, parentalControlEnabled, isVodCategoryList = true))
        }
        StalkerJs.setBlockedCategoryIds(blockedCategoryIds)
    }

    // If nothing is left to pop, the task is sent to the background rather than finished, so the
    // activity and its state survive. The last entry stays: popping it would leave no screen.
    BackHandler {
        // The null check short-circuits, so popBackStack is never tried on the last entry.
        if (navController.previousBackStackEntry == null || !navController.popBackStack()) {
            lastBackPressAt.longValue = System.currentTimeMillis()
            activity?.moveTaskToBack(true)
        }
    }
    val isAutoLoggingIn = model.isAutoLoggingIn

    // Once auto-login has finished, a Login screen is replaced by Live. The inclusive popUpTo also
    // removes Login, so BACK can't return to it. Keying on the route makes this run again if Login
    // is reached later.
    LaunchedEffect(isAutoLoggingIn, currentRoute) {
        if (!isAutoLoggingIn) {
            if (currentRoute == Screen.Login.route) {
                navController.navigate(Screen.Live.route) {
                    popUpTo(Screen.Login.route) {
                        inclusive = true
                    }
                }
            }
        }
    }

    // This order is the order of the bottom bar items and of the side navigation. Home comes first
    // and is the fallback selection in TvSideNavigation.
    val mainScreenDestinations = listOf(
        Screen.Home,
        Screen.Live,
        Screen.Films,
        Screen.Series,
        Screen.Guide,
    )
    val settingsScreenDestinations = listOf(
        Screen.Playlists,
        Screen.Settings,
    )
    // The selected side navigation item takes this requester. TvSideNavigation asks it for focus
    // while the exit flag is clear.
    val sideNavigationItemFocusRequester = remember { FocusRequester() }
    val firstMainNavigationItemFocusRequester = remember { FocusRequester() }
    val mainRootDestinationRoutes = setOf(Screen.Live.route, Screen.Films.route, Screen.Series.route)
    // This flag is one-shot: the first BACK on Live, Films or Series sets it. rememberSaveable
    // keeps it across configuration changes.
    val mainNavigationExitRequestedOnce = rememberSaveable { mutableStateOf(false) }

    // The first Close press sets this value and the second one finishes the activity. The shown
    // code never sets it back to false.
    val mainNavigationExitConfirmationVisible = rememberSaveable { mutableStateOf(false) }
    var isRefreshing by rememberSaveable { mutableStateOf(false) }
    val contentFocusRequester = remember { FocusRequester() }
    val firstMainContentFocusRequester = remember { FocusRequester() }
    val firstSettingsContentFocusRequester = remember { FocusRequester() }

    // Home is not in mainRootDestinationRoutes. When the first BACK lands on Home, this effect
    // clears the flag again, so the next visit to a section starts with a fresh BACK-to-Home.
    LaunchedEffect(currentRoute) {
        if (currentRoute !in mainRootDestinationRoutes) {
            mainNavigationExitRequestedOnce.value = false
        }
    }

    // The side navigation shows only on Live, Films and Series, and not on Home.
    val isMainSectionRoute = currentRoute in mainRootDestinationRoutes

    // The focused channel of the Home row, which the backdrop behind Home previews.
    val homeFocusedIndex = rememberSaveable { mutableStateOf(0) }
    // The History icon sets this to true, and the dialog's dismiss action sets it back to false.
    val continueWatchingVisible = rememberSaveable { mutableStateOf(false) }
    val watchHistory = model.watchHistory.collectAsState()

    // The bottom bar is hidden while no route is known, on the four listed routes, and on any
    // route whose name contains "player".
    val shouldShowNavigationBar = currentRoute != null &&
        currentRoute !in setOf("login", "splash", "playlists", "settings") &&
        !currentRoute.contains("player")

    // The lambda is rebuilt whenever currentRoute changes, so the closure always compares against
    // the route on screen. Each call clears the BACK flag.
    val onNavigateTo: (Screen) -> Unit = remember(
        currentRoute,
        model,
        mainRootDestinationRoutes,
        mainNavigationExitRequestedOnce,
        navController,
    ) {
        { screen ->
            mainNavigationExitRequestedOnce.value = false
            // Choosing the screen already shown does not navigate. It moves focus into that
            // screen's content: the first main item on a section, the shared content requester
            // elsewhere.
            if (screen.route == currentRoute) {
                if (screen.route in mainRootDestinationRoutes) {
                    firstMainContentFocusRequester.requestFocus()
                } else {
                    contentFocusRequester.requestFocus()
                }
            } else {
                // Pops back to the graph's start, saving the popped state, and restores the
                // target's saved state if it has any. launchSingleTop prevents duplicate entries.
                // As a result each top-level screen keeps its own stack.
                navController.navigate(screen.route) {
                    popUpTo(navController.graph.startDestinationId) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }

    // First BACK on a main section returns to Home; only the next one reaches the activity.
    val handleActivityKey: (Int) -> Boolean = remember(
        currentRoute,
        mainRootDestinationRoutes,
        mainNavigationExitRequestedOnce,
        navController,
        model,
        onNavigateTo,
    ) {
        { keyCode ->
            // An open quick menu takes BACK itself (it closes on the release).
            if (keyCode == KeyEvent.KEYCODE_BACK && QuickMenu.isOpen.value != true &&
                currentRoute in mainRootDestinationRoutes &&
                !mainNavigationExitRequestedOnce.value
            ) {
                // The flag is set before navigating, so a second BACK on a main section falls
                // through to the activity. Returning true consumes the key. Home replaces the
                // section, so the next BACK on Home finds nothing left to pop.
                mainNavigationExitRequestedOnce.value = true
                // popUpTo(Home) without inclusive keeps Home and removes the section above it.
                // launchSingleTop reuses an existing Home entry.
                navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route); launchSingleTop = true }
                true
            } else {
                // Remote shortcuts. The colour keys act on Home only; a key not listed, or a
                // colour key elsewhere, is not consumed.
                when (keyCode) {
                    // On a channel list, MENU is the focused channel's context menu.
                    KeyEvent.KEYCODE_MENU -> if (QuickMenu.isOpen.value != true && currentRoute in setOf(Screen.Live.route, "categories")) false else {
                        // Home only when the quick menu is closed and can't open here; otherwise
                        // the key closes an open menu or opens a closed one. On Home it stays.
                        if (QuickMenu.isOpen.value != true && !QuickMenu.getEligible()) {
                            // For example, MENU on Films, with the menu closed and not eligible,
                            // navigates to Home. The same key on Live with the menu closed returns
                            // false above, so the focused item handles it.
                            if (currentRoute != Screen.Home.route) onNavigateTo(Screen.Home)
                        } else if (QuickMenu.isOpen.value == true) {
                            QuickMenu.close("menu_key")
                        } else {
                            QuickMenu.open()
                        }
                        true
                    }
                    // The key is consumed even when Search is already open, so it never reaches
                    // the activity.
                    KeyEvent.KEYCODE_SEARCH -> {
                        if (currentRoute != "search") {
                            navController.navigate("search") { launchSingleTop = true }
                        }
                        true
                    }
                    // This goes through onNavigateTo, so pressing TV while on Live only moves
                    // focus into the channel list.
                    KeyEvent.KEYCODE_TV -> {
                        onNavigateTo(Screen.Live)
                        true
                    }
                    KeyEvent.KEYCODE_GUIDE -> {
                        // The guide opens on catch-up.
                        model.openCatchupGuide()
                        if (currentRoute != Screen.Guide.route) {
                            navController.navigate(Screen.Guide.route) { launchSingleTop = true }
                        }
                        true
                    }
                    KeyEvent.KEYCODE_SETTINGS -> {
                        onNavigateTo(Screen.Settings)
                        true
                    }
                    // also returns the route test unchanged and runs the action only when it is
                    // true. For example, RED on Home refreshes and returns true, while RED on Live
                    // does nothing and returns false.
                    KeyEvent.KEYCODE_PROG_RED -> (currentRoute == Screen.Home.route).also {
                        if (it) model.refreshContent()
                    }
                    KeyEvent.KEYCODE_PROG_GREEN -> (currentRoute == Screen.Home.route).also {
                        if (it) navController.navigate("search") { launchSingleTop = true }
                    }
                    KeyEvent.KEYCODE_PROG_YELLOW -> (currentRoute == Screen.Home.route).also {
                        if (it) onNavigateTo(Screen.Playlists)
                    }
                    KeyEvent.KEYCODE_PROG_BLUE -> (currentRoute == Screen.Home.route).also {
                        if (it) onNavigateTo(Screen.Settings)
                    }
                    else -> false
                }
            }
        }
    }

    // Keyed on the route, so each new handler lambda replaces the old one on the activity. On
    // dispose it clears the field only if it still holds this lambda, so a handler set later by
    // other code stays in place.
    DisposableEffect(activity, currentRoute) {
        activity?.keyHandler = handleActivityKey
        onDispose {
            if (activity?.keyHandler === handleActivityKey) {
                activity.keyHandler = null
            }
        }
    }

    // Player routes get zero insets so the video can fill the screen edge to edge. All other
    // routes are kept out of the system bars.
    val contentWindowInsets = if (currentRoute != null && currentRoute.startsWith("player")) {
        WindowInsets(0, 0, 0, 0)
    } else {
        WindowInsets.safeDrawing
    }

    Scaffold(
        bottomBar = {
            if (shouldShowNavigationBar) {
                // An item counts as selected when any destination in the current hierarchy has its
                // route, so it also matches nested graphs.
                NavigationBar {
                    mainScreenDestinations.forEach { screen ->
                        NavigationBarItem(
                            selected = navBackStackEntry?.destination?.hierarchy?.any { it.route == screen.route } == true,
                            onClick = { onNavigateTo(screen) },
                            icon = {},
                            label = { Text(screen.label) },
                        )
                    }
                }
            }
        },
        contentWindowInsets = contentWindowInsets,
    ) { innerPadding ->
        // The update offer: the check sets model.updateAvailable.
        val updateRelease = model.updateAvailable
        // The dialog composes while updateAvailable is non-null. Setting it to null, as onLater
        // does, removes the dialog.
        if (updateRelease != null) {
            val updateFocus = remember { FocusRequester() }
            // This is null when there is no update manager. The dialog text then skips the error
            // branch.
            val updateError = model.updateManager?.updateError?.collectAsState()
            // "Plus tard" and dismissing the dialog both drop the offer and any failure message.
            val onLater = remember(model) {
                {
                    model.updateAvailable = null
                    model.updateManager?.clearUpdateError()
                    Unit
                }
            }
            // updateFocus is remembered inside the conditional, so this effect runs once each time
            // the dialog appears.
            LaunchedEffect(updateFocus) {
                MainActivityKtExternalSyntheticLambda87(updateFocus, 5)()
            }
            // The message shows an error if there is one, otherwise the download progress,
            // otherwise the offer. For example, with no error and a progress of 42, it reads
            // "Téléchargement… 42 %".
            AlertDialog(
                onDismissRequest = onLater,
                confirmButton = {
                    TvUpdateButton(
                        "Mettre \u00e0 jour",
                        true,
                        Modifier.focusRequester(updateFocus),
                        // Clears an earlier error, then downloads and installs.
                        onClick = action(MainActivityKtLambda35(model, 0, updateRelease)),
                    )
                },
                dismissButton = { TvUpdateButton("Plus tard", false, onClick = onLater) },
                title = { Text("Mise \u00e0 jour disponible") },
                text = {
                    val updateProgress by model.downloadProgress.collectAsState()
                    Text(
                        updateError?.value
                            ?: updateProgress?.let { "T\u00e9l\u00e9chargement\u2026 $it %" }
                            ?: "Une nouvelle version d'UHD+ (${updateRelease.versionCode}) est pr\u00eate \u00e0 \u00eatre install\u00e9e."
                    )
                },
            )
        }

        // Behind Home: the backdrop, with a muted preview of the focused channel of the row.
        if (currentRoute == Screen.Home.route) {
            // The saved index is clamped to the list. For 3 channels and an index of 7, channel 2
            // is previewed. With an empty list, coerceAtLeast turns the range 0..-1, which
            // coerceIn would reject with an exception, into 0..0, and getOrNull(0) gives a null
            // preview.
            val topChannels = model.topChannels
            val channel = topChannels.getOrNull(homeFocusedIndex.value.coerceIn(0, (topChannels.size - 1).coerceAtLeast(0)))
            TvTopBackdrop(channel?.let { model.liveUrlFor(it.streamId, it.directSource) })
        }

        if (continueWatchingVisible.value) {
            // Keeps only entries with a saved position above zero and the first entry for each
            // stream, up to five. The sequence is lazy, so scanning stops at the fifth distinct
            // stream.
            val recentHistory = watchHistory.value.asSequence()
                .filter { it.positionMs > 0 }
                .distinctBy { it.streamId }
                .take(5)
                .toList()
            // Choosing an entry hands the visibility state to the model as well, which can then
            // close the dialog itself.
            ContinueWatchingDialog(
                recentHistory,
                { continueWatchingVisible.value = false },
                { entry -> model.openFromHistory(entry, navController, continueWatchingVisible) },
            )
        }

        // The side navigation sits above the nav host in one column. Outside Home, the column
        // paints the theme background over the Scaffold.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                // Home draws on its backdrop.
                .background(if (currentRoute == Screen.Home.route) Color.Transparent else MaterialTheme.colorScheme.background)
                .fillMaxSize(),
        ) {
            if (isMainSectionRoute) {
                // Focus is claimed only while the BACK flag is clear, so after a first BACK the
                // bar doesn't pull focus back.
                TvSideNavigation(
                    currentDestination = navBackStackEntry?.destination,
                    mainDestinations = mainScreenDestinations,
                    settingsDestinations = settingsScreenDestinations,
                    onNavigateTo = onNavigateTo,
                    shouldRequestFocus = !mainNavigationExitRequestedOnce.value,
                    currentFocusRequester = sideNavigationItemFocusRequester,
                    firstSettingsItemFocusRequester = firstMainNavigationItemFocusRequester,
                    expiresAt = model.playlistExpiresAt,
                    onMoveFocusUp = {},
                    onExit = {
                        if (mainNavigationExitConfirmationVisible.value) {
                            // This branch runs on the second Close press, once the confirmation
                            // flag is already set.
                            activity?.finish()
                        } else {
                            mainNavigationExitConfirmationVisible.value = true
                        }
                    },
                    onMoveFocusDown = { firstMainContentFocusRequester.requestFocus() },
                    onRefresh = {
                        isRefreshing = true
                        model.refresh(onDone = { isRefreshing = false })
                    },
                    isRefreshing = isRefreshing,
                    onContinueWatching = { continueWatchingVisible.value = true },
                    onSearch = { navController.navigate("search") { launchSingleTop = true } },
                )
            }
            // licenseAccess is non-null when AppNavigation calls this function, so the start
            // destination is Home on that path.
            AppNavigationHost(
                navHostController = navController,
                startDestination = if (licenseAccess == null) Screen.Splash.route else Screen.Home.route,
                activationGateActive = false,
                initialSearchFocusRequester = contentFocusRequester,
                firstMainContentFocusRequester = firstMainContentFocusRequester,
                firstSettingsContentFocusRequester = firstSettingsContentFocusRequester,
                homeFocusedIndex = homeFocusedIndex,
                onNavigateTo = onNavigateTo,
            )
        }
        // The quick menu draws over every screen.
        Box(modifier = Modifier.fillMaxSize()) {
            QuickMenuHost(model, navController)
        }
    }
}

/**
 * A horizontal bar with the wordmark and the expiry, one pill per destination, and then four icon
 * buttons pushed to the end. The selected pill takes currentFocusRequester, and DOWN on any
 * element calls onMoveFocusDown.
 */
@Composable
fun TvSideNavigation(
    currentDestination: NavDestination?,
    mainDestinations: List<Screen>,
    settingsDestinations: List<Screen>,
    onNavigateTo: (Screen) -> Unit,
    shouldRequestFocus: Boolean,
    currentFocusRequester: FocusRequester,
    firstSettingsItemFocusRequester: FocusRequester,
    expiresAt: Long?,
    onMoveFocusUp: () -> Unit,
    onExit: () -> Unit,
    onMoveFocusDown: () -> Unit,
    onRefresh: () -> Unit,
    isRefreshing: Boolean,
    onContinueWatching: () -> Unit,
    onSearch: () -> Unit,
) {

    // This is remembered without keys, so the list is fixed from the first composition. Later
    // changes to the destination lists are not picked up.
    val allDestinations = remember {
        mainDestinations + settingsDestinations
    }
    // Each destination has its own requester. A pill uses it only when neither the selected
    // requester nor the first-settings requester applies.
    val focusRequesters = remember {
        allDestinations.associateWith { FocusRequester() }
    }
    // Falls back to the first main destination when no route matches. The value serves only as a
    // key for the focus effect below.
    val selectedDestination = allDestinations.firstOrNull { screen ->
        currentDestination?.hierarchy?.any { it.route == screen.route } == true
    } ?: mainDestinations.first()

    // Recomputed only when expiresAt changes. A finite value is formatted as a French
    // day/month/year date, for example "Expire : 05/03/2026".
    val expirationText = remember(expiresAt) {
        when {
            expiresAt == null -> "Expiration non communiqu\u00e9e"
            // 253402214400000 ms = 01/01/10000: treated as a lifetime playlist
            expiresAt >= 253402214400000L -> "Playlist : \u00e0 vie"
            else -> "Expire : " + SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH).format(Date(expiresAt))
        }
    }
    // The comparison uses the clock at each composition. The lifetime value stays in the future,
    // so it never shows as expired.
    val isExpired = expiresAt != null && expiresAt < System.currentTimeMillis()

    LaunchedEffect(shouldRequestFocus, selectedDestination) {
        if (shouldRequestFocus) {
            // requestFocus throws when the requester is not yet attached to a focusable node.
            // runCatching drops that failure instead of crashing.
            runCatching { currentFocusRequester.requestFocus() }
        }
    }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        color = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The wordmark, with the playlist's expiry under it.
            Column(modifier = Modifier.padding(end = 16.dp)) {
                Image(
                    painter = painterResource(R.drawable.uhd_wordmark),
                    contentDescription = "UHD+",
                    modifier = Modifier.height(34.dp).width(136.dp),
                    contentScale = ContentScale.Fit,
                )
                Text(
                    text = expirationText,
                    color = if (isExpired) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            allDestinations.forEach { screen ->
                val isSelected =
                    currentDestination?.hierarchy?.any { it.route == screen.route } == true
                // The selected pill always takes currentFocusRequester, even if it is also the
                // first settings item.
                val focusRequester = when {
                    isSelected -> currentFocusRequester
                    screen == settingsDestinations.firstOrNull() -> firstSettingsItemFocusRequester
                    else -> focusRequesters.getValue(screen)
                }
                TvNavigationItem(
                    screen = screen,
                    isSelected = isSelected,
                    onClick = { onNavigateTo(screen) },
                    focusRequester = focusRequester,
                    onMoveFocusDown = onMoveFocusDown,
                )
            }
            // The weight takes the remaining width, pushing the icons to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            TvNavIcon(
                icon = Icons.Default.History,
                contentDescription = "Continuer \u00e0 regarder",
                onClick = onContinueWatching,
                onMoveFocusDown = onMoveFocusDown,
            )
            TvNavIcon(
                icon = Icons.Default.Search,
                contentDescription = "Rechercher",
                onClick = onSearch,
                onMoveFocusDown = onMoveFocusDown,
            )
            TvNavIcon(
                icon = Icons.Default.Refresh,
                contentDescription = "Actualiser",
                onClick = onRefresh,
                loading = isRefreshing,
                onMoveFocusDown = onMoveFocusDown,
            )
            // Close calls onExit, which in AppMainUi needs two presses before the activity
            // finishes.
            TvNavIcon(
                icon = Icons.Default.Close,
                contentDescription = null,
                onClick = onExit,
                onMoveFocusDown = onMoveFocusDown,
            )
        }
    }
}

/**
 * A pill-shaped destination button. While focused, it fills with the primary colour and gets a
 * white border. The label is bold when selected or focused, and an underline marks the selected
 * pill when it is not focused.
 */
@Composable
fun TvNavigationItem(
    screen: Screen,
    isSelected: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester,
    onMoveFocusDown: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val backgroundColor = if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent
    val borderColor = if (isFocused) Color.White else Color.Transparent

    // focusRequester and onFocusChanged come before clickable, which supplies the focus target.
    // This order lets them attach to that target and observe it.
    Box(
        modifier = Modifier
            .heightIn(min = 46.dp)
            .clip(RoundedCornerShape(99.dp))
            .background(backgroundColor)
            .border(2.dp, borderColor, RoundedCornerShape(99.dp))
            .focusRequester(focusRequester)
            .onPreviewKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Only a DOWN key-down is consumed. LEFT, RIGHT and key-up events pass through to
                // the default focus search, which moves between items in the row.
                when (keyEvent.key) {
                    Key.DirectionDown -> { onMoveFocusDown(); true }
                    else -> false
                }
            }
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 11.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Focus takes precedence over selection, so a focused selected pill uses the focused
            // colour.
            val contentColor = when {
                isFocused -> Color(0xFF04121F)
                isSelected -> MaterialTheme.colorScheme.onSurface
                else -> MaterialTheme.colorScheme.onSurfaceVariant
            }
            Text(
                text = screen.label,
                color = contentColor,
                fontWeight = if (isSelected || isFocused) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp)
            )
            // Underline marking the selected entry while it is not focused
            Box(
                modifier = Modifier
                    .padding(top = 2.dp)
                    .width(24.dp)
                    .height(2.dp)
                    .background(if (isSelected && !isFocused) MaterialTheme.colorScheme.primary else Color.Transparent)
            )
        }
    }
    
}

/**
 * A 46 dp round icon button with the same focus styling and DOWN handling as TvNavigationItem.
 * While loading is true, a small spinner replaces the icon.
 */
@Composable
fun TvNavIcon(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    loading: Boolean = false,
    onMoveFocusDown: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    val bg = if (focused) MaterialTheme.colorScheme.primary else Color.Transparent
    val border = if (focused) Color.White else Color.Transparent
    Box(
        modifier = Modifier
            .size(46.dp)
            .clip(CircleShape)
            .background(bg)
            .border(2.dp, border, CircleShape)
            .onFocusChanged { focused = it.isFocused }
            .onPreviewKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when (keyEvent.key) {
                    Key.DirectionDown -> { onMoveFocusDown(); true }
                    else -> false
                }
            }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner takes the icon's focused and unfocused colours.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = if (focused) Color(0xFF04121F) else MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp,
            )
        } else {
            val tint = if (focused) Color(0xFF04121F) else MaterialTheme.colorScheme.onSurface
            Icon(
                icon,
                contentDescription = contentDescription,
                tint = tint,
            )
        }
    }
}


/**
 * A case-insensitive substring test against a fixed keyword list. For example, "Films Adultes" is
 * lowercased to "films adultes", which contains "adult", so the result is true. An empty name
 * matches nothing and returns false.
 */
fun isParentalCategory(name: String): Boolean {
    val lower = name.lowercase()
    return listOf("adult", "adulte", "xxx", "+18", "18+", "porn", "erotic", "érot")
        .any { lower.contains(it) }
}

/** Key codes of the four colour keys of a TV remote (KEYCODE_PROG_RED, _GREEN, _YELLOW, _BLUE). */
@JvmField
val COLOR_KEY_CODES = intArrayOf(KeyEvent.KEYCODE_PROG_RED, KeyEvent.KEYCODE_PROG_GREEN, KeyEvent.KEYCODE_PROG_YELLOW, KeyEvent.KEYCODE_PROG_BLUE)

/**
 * A private, file-level list built once. Each entry passes DirectChannel a display name, an HLS
 * playlist address and an image address, in that order.
 */
private val directChannels = listOf(
    DirectChannel(
        "TV5 MONDE Style",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(style1)/variant.m3u8",
        "https://images.unsplash.com/photo-1539109136881-3be0616acf4b?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE+ Voyage",
        "https://d1qvkge2x4ev90.cloudfront.net/v1/master/3722c60a815c199d9c0ef36c5b73da68a62b09d1/cc-8q6p9i1t9dw2k/tvfvo.m3u8?ads.device_did=zaldebex-android&ads.device_dnt=0&ads.app_domain=player.example&ads.app_name=ZALDEBEX&ads.consent=&ads.ssai_vendor=SSSLIVE&ads.service_id=FR1800004EP",
        "https://images.unsplash.com/photo-1500534623283-312aade485b7?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE+ Chefs",
        "https://d17g2p9a7he1mu.cloudfront.net/v1/master/3722c60a815c199d9c0ef36c5b73da68a62b09d1/cc-b4dzadk8a25ad/tv5ch.m3u8?ads.device_did=zaldebex-android&ads.device_dnt=0&ads.app_domain=player.example&ads.app_name=ZALDEBEX&ads.consent=&ads.ssai_vendor=SSSLIVE&ads.service_id=FR1300003HM",
        "https://images.unsplash.com/photo-1556910103-1c02745aae4d?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE Orient",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(orient)/variant.m3u8",
        "https://images.unsplash.com/photo-1466442929976-97f336a657be?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE Info",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(info)/variant.m3u8",
        "https://images.unsplash.com/photo-1495020689067-958852a7765e?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TiV5 MONDE Kids",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(tivi5)/variant.m3u8",
        "https://images.unsplash.com/photo-1566576912321-d58ddd7a6088?auto=format&fit=crop&w=960&q=80"
    )
)
