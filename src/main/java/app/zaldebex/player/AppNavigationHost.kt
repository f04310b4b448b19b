package app.zaldebex.player

import androidx.compose.runtime.Composable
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
) {
    // The instance AppNavigation created with its factory.
    val model = viewModel<MainViewModel>()
    val context = LocalContext.current
    NavHost(navController = navHostController, startDestination = startDestination) {
        // --- Home (issue 5) ---
        composable(Screen.Home.route) {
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
