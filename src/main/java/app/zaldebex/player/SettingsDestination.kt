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
import app.zaldebex.player.ui.vod.TvMediaBrowserKtLambda24

// Settings destination: every setting is written back through the view model, the links navigate with the controller.
class SettingsDestination(val model: MainViewModel, val controller: NavHostController, val dnsServer: State<String>, val networkBuffer: State<String>, val liveStreamFormat: State<String>, val playerEngine: State<String>, val preferredSubtitleLang: State<String>) {
    /**
     * The cycled values (DNS, buffer, format, engine, subtitles) arrive as State objects read here,
     * so a change to any of them also recomposes this call.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each flow is collected as state, so a change to any of these settings recomposes the
        // whole screen.
        val checkUpdatesEnabled = model.checkUpdatesEnabled.collectAsState()
        // Auto-login is snapshot state in the view model: reading it recomposes on a change.
        val autoLoginEnabled = model.autoLoginEnabled
        val showHomeBanner = model.showHomeBanner.collectAsState()
        val showContinueWatching = model.showContinueWatching.collectAsState()
        val showTopDocumentaries = model.showTopDocumentaries.collectAsState()
        val liveOverlayTextScale = model.liveOverlayTextScale.collectAsState()
        val parentalControlEnabled = model.parentalControlEnabled.collectAsState()
        val parentalPin = model.parentalPin.collectAsState()
        // Arguments are positional, each value followed by its setter, so their order must match
        // the parameters of SettingsScreen. Each lambda is remembered against model or controller,
        // keeping one instance across recompositions. The cycled values step through
        // TvMediaBrowserKtLambda24 (#9 DNS, #7 buffer, #6 format, #5 engine).
        SettingsScreen(dnsServer.value, remember(model) { { TvMediaBrowserKtLambda24({ model.updateDns(it) }, it, 9)() } }, checkUpdatesEnabled.value, remember(model) { { model.setCheckUpdatesEnabled(it) } }, autoLoginEnabled, remember(model) { { model.setAutoLoginEnabled(it) } }, showHomeBanner.value, remember(model) { { model.setShowHomeBanner(it) } }, showContinueWatching.value, remember(model) { { model.setShowContinueWatching(it) } }, showTopDocumentaries.value, remember(model) { { model.setShowTopDocumentaries(it) } }, liveOverlayTextScale.value, remember(model) { { model.setLiveOverlayTextScale(it) } }, networkBuffer.value, remember(model) { { TvMediaBrowserKtLambda24({ model.setNetworkBuffer(it) }, it, 7)() } }, liveStreamFormat.value, remember(model) { { TvMediaBrowserKtLambda24({ model.setLiveStreamFormat(it) }, it, 6)() } }, playerEngine.value, remember(model) { { TvMediaBrowserKtLambda24({ model.setPlayerEngine(it) }, it, 5)() } }, preferredSubtitleLang.value, remember(model) { { model.setPreferredSubtitleLang(it) } }, parentalControlEnabled.value, remember(model) { { model.setParentalControlEnabled(it) } }, parentalPin.value, remember(model) { { model.setParentalPin(it) } }, remember(controller) { { controller.navigate("playlist_management") } }, remember(controller) { { controller.navigate("activation") } }, remember(controller) { { controller.popBackStack() } }, remember(controller) { { controller.navigate(Screen.Home.route) { launchSingleTop = true } } })
    }
}
