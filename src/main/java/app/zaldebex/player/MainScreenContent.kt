package app.zaldebex.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.main.MainMenuScreen

// Content of the main menu destination: collects the view model's state and wires the menu callbacks.
internal class MainScreenContent(
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val focusRequester: FocusRequester,
    private val keepFocusOnBack: Boolean,
    private val selectedIndex: MutableState<Int>,
    private val onItemSelected: (String) -> Unit,
    private val isParentalLock: State<Boolean>,
    private val recentChannelsState: State<List<WatchHistoryItem>>,
    private val menuFocusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val favorites by model.favorites.collectAsState()
        val categories by model.categories.collectAsState()
        val hidden by model.hiddenCategories.collectAsState()
        // Per-channel usage picks the channels of the Home row.
        val usage by model.channelUsage.collectAsState()
        // Reading the lock here makes the screen recompose when it changes, and the value keys the
        // visible-id cache below.
        val parentalLock = isParentalLock.value
        // Ids of the categories that are neither hidden nor blocked by the parental lock
        val visibleIds = remember(categories, hidden, parentalLock) {
            // A category is visible only if no hidden entry shares its id and, while the lock is
            // on, its name is not parental. No categories gives an empty set.
            categories.filter { cat ->
                hidden.none { it.type == "live" && it.categoryId == cat.categoryId } &&
                    (!isParentalLock.value || !isParentalCategory(cat.categoryName))
            }.map { it.categoryId }.toSet()
        }
        // Restarted whenever usage counts or the visible id set change, so the row is reloaded for
        // the current filter.
        LaunchedEffect(usage, visibleIds) {
            model.loadTopChannelIcons(visibleIds, usage)
        }
        // Favorites go through the view model's restriction check, not visibleIds, so hidden
        // categories do not remove favorites.
        val visibleFavorites = favorites.filter {
            !MainViewModel.restricts(model.parentalLiveCategoryIds, it.categoryId)
        }
        MainMenuScreen(
            categories = categories,
            favorites = visibleFavorites,
            watchHistory = recentChannelsState.value,
            onSettingsClick = remember(controller) {
                {
                    controller.navigate(Screen.Settings.route)
                }
            },
            onSearchClick = remember(controller) {
                {
                    controller.navigate("search")
                }
            },
            onLiveClick = remember(controller) {
                {
                    controller.navigate(Screen.Live.route)
                }
            },
            initialFocus = focusRequester,
            onBack = remember(keepFocusOnBack) {
                {
                    // When keepFocusOnBack is set, this callback does nothing and focus stays where it is.
                    if (!keepFocusOnBack) {
                        menuFocusRequester.requestFocus()
                    }
                }
            },
            selectedTabIndex = selectedIndex.value,
            onTabSelected = remember(selectedIndex) {
                { index: Int ->
                    selectedIndex.value = index
                }
            },
            // The section pills: the caller opens the section of the key.
            onTvTopQuery = remember(onItemSelected) {
                { it: String ->
                    onItemSelected(it)
                }
            },
            tvTopStreams = model.topChannels,
            onTvTopStreamClick = remember(model, controller) { branch<LiveStream>(MainActivityKtExternalSyntheticLambda57(model, controller, 15)) }
        )
    }
}
