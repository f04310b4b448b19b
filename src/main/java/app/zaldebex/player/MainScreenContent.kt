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
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.VodStream
import app.zaldebex.player.ui.MainViewModel

// Content of the main menu destination: collects the view model's state and wires the menu callbacks.
internal class MainScreenContent(
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val focusRequester: FocusRequester,
    private val flag: Boolean,
    private val selectedIndex: MutableState<Number>,
    private val onItemSelected: (Any?) -> Any?,
    private val isParentalLock: MutableState<Boolean>,
    private val recentChannelsState: State<List<Any?>>,
    private val showTopBannerState: State<Boolean>,
    private val showFeaturedState: State<Boolean>,
    private val showRecentState: State<Boolean>,
    private val menuFocusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val favorites by model.favorites.collectAsState()
        // Per-category usage goes to the menu; per-channel usage is collected separately below for
        // the icons.
        val channelUsage by model.liveCategoryUsage.collectAsState()
        val hidden by model.hiddenCategories.collectAsState()
        val usage by model.channelUsage.collectAsState()
        // Reading the lock here makes the screen recompose when it changes, and the value keys the
        // visible-id cache below.
        val parentalLock = isParentalLock.value
        // Ids of the categories that are neither hidden nor blocked by the parental lock
        val visibleIds = remember(model.categories, hidden, parentalLock) {
            // A category is visible only if no hidden entry shares its id and, while the lock is
            // on, its name is not parental. No categories gives an empty set.
            model.categories.filter { cat ->
                hidden.none { it.categoryId == cat.categoryId } &&
                    (!isParentalLock.value || !isParentalCategory(cat.categoryName))
            }.map { it.categoryId }.toSet()
        }
        // Restarted whenever usage counts or the visible id set change, so icons are reloaded for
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
            model.categories,
            visibleFavorites,
            recentChannelsState.value,
            model.topDocumentaries,
            model.latestFhdMovies,
            showTopBannerState.value,
            showFeaturedState.value,
            showRecentState.value,
            channelUsage,
            remember(model, controller) {
                { it: String ->
                    model.selectCategory(it)
                    // The category is selected before navigating so the player destination opens
                    // on it.
                    controller.navigate(ControllerKeys.PLAYER_SCREEN)
                }
            },
            remember(controller) {
                {
                    controller.navigate(ControllerKeys.SETTINGS)
                }
            },
            remember(controller) {
                {
                    controller.navigate(ControllerKeys.SEARCH)
                }
            },
            remember(controller) {
                {
                    controller.navigate(ControllerKeys.MULTI_VIEW)
                }
            },
            remember(controller) {
                {
                    controller.navigate(ControllerKeys.LIVE_BROWSER)
                }
            },
            remember(model) {
                {
                    model.refreshContent()
                }
            },
            model.isLoading,
            remember(model, controller) {
                { id: String ->
                    controller.navigate("${ControllerKeys.PLAYER_SCREEN}/$id")
                }
            },
            remember(model, controller) {
                { movie: VodStream ->
                    controller.navigate("${ControllerKeys.MOVIE_DETAIL}/${movie.streamId}")
                }
            },
            remember(model, controller) {
                { series: Series ->
                    controller.navigate("${ControllerKeys.SERIES_DETAIL}/${series.seriesId}")
                }
            },
            remember(model, controller) {
                { category: Category ->
                    controller.navigate("${ControllerKeys.CHANNEL_LIST}/${category.categoryId}/${category.categoryName}")
                }
            },
            remember(model, controller) {
                { id: String ->
                    model.toggleFavorite(id)
                }
            },
            focusRequester,
            remember(flag) {
                {
                    // When flag is set, this callback does nothing and focus stays where it is.
                    if (!flag) {
                        menuFocusRequester.requestFocus()
                    }
                }
            },
            selectedIndex.value.toInt(),
            remember(selectedIndex) {
                { index: Int ->
                    selectedIndex.value = index
                }
            },
            remember(onItemSelected, model, controller) {
                { it: String ->
                    onItemSelected(it)
                    // The caller is notified and the category selected before navigating, so the
                    // player destination opens on that category.
                    model.selectCategory(it)
                    controller.navigate(ControllerKeys.PLAYER_SCREEN)
                }
            },
            model.topChannels,
            remember(model, controller) {
                { it: String ->
                    model.selectChannel(it)
                    // The channel is selected before navigating so the player destination opens on
                    // it.
                    controller.navigate(ControllerKeys.PLAYER_SCREEN)
                }
            }
        )
    }
}
