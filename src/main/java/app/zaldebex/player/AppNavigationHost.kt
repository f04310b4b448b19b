package app.zaldebex.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.activation.ActivationScreen
import app.zaldebex.player.ui.settings.ListManagementScreen
import app.zaldebex.player.utils.ActivationManager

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
        composable(Screen.Settings.route) { entry ->
            // The five cycled settings reach the destination as State objects, as MainActivityLambda4 collects them.
            val dnsServer = model.currentDns.collectAsState()
            val networkBuffer = model.networkBuffer.collectAsState()
            val liveStreamFormat = model.liveStreamFormat.collectAsState()
            val playerEngine = model.playerEngine.collectAsState()
            val preferredSubtitleLang = model.preferredSubtitleLang.collectAsState()
            val destination = remember(model, navHostController) {
                SettingsDestination(model, navHostController, dnsServer, networkBuffer, liveStreamFormat, playerEngine, preferredSubtitleLang)
            }
            destination(this, entry)
        }

        // The activation screen the settings' "Activation" row opens (MainActivityLambda41 #0):
        // back where it was opened from, activated or not.
        composable("activation") {
            val manager = remember(context) { ActivationManager(context) }
            ActivationScreen(manager, { navHostController.popBackStack() }, { navHostController.popBackStack() })
        }

        // ListManagementDestination: the category lists of the current playlist, a tab per type.
        composable("playlist_management") {
            val hidden = model.hiddenCategories.collectAsState()
            // The tab lives only in this composition, so it starts on "live" again each time the
            // destination is entered.
            val selectedTab = remember { mutableStateOf("live") }
            val live = model.categories.collectAsState()
            val vod = model.vodCategories.collectAsState()
            val series = model.seriesCategories.collectAsState()
            // An unknown tab gives an empty list. The callbacks capture the State rather than its
            // value, so they use the tab that is current when they run.
            ListManagementScreen(
                when (selectedTab.value) { "live" -> live.value; "vod" -> vod.value; "series" -> series.value; else -> emptyList() },
                hidden.value.filter { it.type == selectedTab.value }.map { it.categoryId },
                selectedTab.value,
                remember(selectedTab) { { selectedTab.value = it } },
                remember(model, selectedTab, hidden) { { id -> if (hidden.value.any { it.categoryId == id && it.type == selectedTab.value }) model.showCategory(id, selectedTab.value) else model.hideCategory(id, selectedTab.value) } },
                remember(model, selectedTab) { { categoryId, position -> model.moveCategory(categoryId, selectedTab.value, position) } },
                remember(model, selectedTab) { { model.hideCategories(it, selectedTab.value) } },
                remember(model, selectedTab) { { model.showCategories(it, selectedTab.value) } },
            )
        }
    }
}
