package app.zaldebex.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.zaldebex.player.ui.MainViewModel

/** The app's routes. */
@Composable
fun AppNavigationHost(
    navHostController: NavHostController,
    startDestination: String,
    activationGateActive: Boolean,
    initialSearchFocusRequester: FocusRequester,
    firstMainContentFocusRequester: FocusRequester,
    firstSettingsContentFocusRequester: FocusRequester,
    // Home (issue 5): the focused channel of the Home row, which the backdrop behind Home
    // previews, and the scaffold's navigation, which the section pills use.
    homeFocusedIndex: MutableState<Int>,
    onNavigateTo: (Screen) -> Unit,
) {
    // The instance AppNavigation created with its factory.
    val model = viewModel<MainViewModel>()
    val context = LocalContext.current
    // Read through a state, so a new callback (one per route) doesn't make NavHost build its graph
    // again.
    val currentOnNavigateTo by rememberUpdatedState(onNavigateTo)
    NavHost(navController = navHostController, startDestination = startDestination) {
        // --- Home (issue 5) ---
        composable(Screen.Home.route) { entry ->
            val parentalLock = model.parentalControlEnabled.collectAsState()
            val watchHistory = model.watchHistory.collectAsState()
            // The section pills. Favourites opens Live on its "-1" category.
            val onSection: (String) -> Unit = remember(model, navHostController) {
                { section ->
                    when (section) {
                        "favorites" -> {
                            // The favourites load first: model.fetchStreams("-1") (Live TV, issue 6).
                            navHostController.navigate(Screen.Live.route) { launchSingleTop = true }
                        }
                        "series" -> currentOnNavigateTo(Screen.Series)
                        "live" -> currentOnNavigateTo(Screen.Live)
                        "films" -> currentOnNavigateTo(Screen.Films)
                        "guide" -> currentOnNavigateTo(Screen.Guide)
                        else -> {}
                    }
                }
            }
            MainScreenContent(
                model,
                navHostController,
                firstMainContentFocusRequester,
                // The TV layout: Back on Home leaves the focus where it is.
                true,
                homeFocusedIndex,
                onSection,
                parentalLock,
                watchHistory,
                initialSearchFocusRequester,
            )(this, entry)
        }

        // --- Login and playlists (issue 4) ---

        // --- Live TV (issue 6) ---

        // --- Player (issue 7) ---

        // --- Films (issue 9) ---

        // --- Series (issue 10) ---

        // --- Search (issue 11) ---

        // --- Guide (issue 12) ---

        // --- Settings (issue 13) ---
    }
}
