package app.zaldebex.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.settings.SettingsScreen

// Settings destination: every setting is written back through the view model, the three links navigate with the controller.
class SettingsDestination(val model: MainViewModel, val controller: NavHostController, val categoryName: State<String>, val selectedTab: State<String>, val showNameDialog: State<String>, val showUrlDialog: State<String>, val confirmDeleteCategory: State<String>) {
    /**
     * Dialog and tab values arrive as State objects read here, so a change to any of them also
     * recomposes this call.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each flow is collected as state, so a change to any of these settings recomposes the
        // whole screen.
        val stateValue = model.checkUpdatesEnabled.collectAsState()
        val stateValue2 = model.autoLoginEnabled.collectAsState()
        val stateValue3 = model.showHomeBanner.collectAsState()
        val stateValue4 = model.showContinueWatching.collectAsState()
        val stateValue5 = model.showTopDocumentaries.collectAsState()
        val stateValue6 = model.liveOverlayTextScale.collectAsState()
        val stateValue7 = model.parentalControlEnabled.collectAsState()
        val stateValue8 = model.parentalPin.collectAsState()
        // Arguments are positional, each value followed by its setter, so their order must match
        // the parameters of SettingsScreen. Each lambda is remembered against model or controller,
        // keeping one instance across recompositions.
        SettingsScreen(categoryName.value, remember(model) { { model.setCategoryName(it) } }, stateValue.value, remember(model) { { model.setCheckUpdatesEnabled(it) } }, stateValue2.value, remember(model) { { model.setAutoLoginEnabled(it) } }, stateValue3.value, remember(model) { { model.setShowHomeBanner(it) } }, stateValue4.value, remember(model) { { model.setShowContinueWatching(it) } }, stateValue5.value, remember(model) { { model.setShowTopDocumentaries(it) } }, stateValue6.value, remember(model) { { model.setLiveOverlayTextScale(it) } }, selectedTab.value, remember(model) { { model.setSelectedTab(it) } }, showNameDialog.value, remember(model) { { model.setShowNameDialog(it) } }, showUrlDialog.value, remember(model) { { model.setShowUrlDialog(it) } }, confirmDeleteCategory.value, remember(model) { { model.setConfirmDeleteCategory(it) } }, stateValue7.value, remember(model) { { model.setParentalControlEnabled(it) } }, stateValue8.value, remember(model) { { model.setParentalPin(it) } }, remember(controller) { { controller.navigate("playlist_management") } }, remember(controller) { { controller.navigate("epg_settings") } }, remember(controller) { { controller.navigate("screen_capture") } }, remember(model) { { model.recordLog("UI: Settings Screen Opened") } })
    }
}
