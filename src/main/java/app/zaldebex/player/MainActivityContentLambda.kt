/*
 * Provides a navigation destination's content as a four-argument function that takes the animated
 * scope, the back-stack entry, the composer and the change flags. The classId chosen at
 * construction picks either the VOD branch or the series branch. Each branch starts category
 * loading, builds a filtered category list, and hands model data plus remembered callbacks to its
 * screen. The callbacks read and write searchVisible, while parentalLocked is only read when
 * filtering.
 */
package app.zaldebex.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodScreen
import kotlin.jvm.functions.Function4

/**
 * Every constructor value is fixed for the instance's lifetime, so one instance always renders the
 * same branch with the same model and controller.
 */
class MainActivityContentLambda(
    val model: MainViewModel,
    val searchVisible: MutableState<Boolean>,
    val focusRequester: FocusRequester,
    val navController: NavHostController,
    val parentalLocked: MutableState<Boolean>,
    val classId: Int
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    // Destination content: classId 0 shows the VOD screen, any other id the series screen
    private val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        when (classId) {
            0 -> {
                // The effect runs loadVodCategories on first composition and again whenever the
                // "vod" count changes, including a change from null to a number.
                LaunchedEffect(model.catalogCounts["vod"]) { model.loadVodCategories() }
                // Collecting the flow as state makes a newly emitted hidden-category list
                // recompose this content.
                val hiddenState = model.hiddenCategories.collectAsState()
                val vodCategories = model.vodCategories
                val hiddenValue = hiddenState.value
                // Favourites and recents come first, followed by the categories that are neither hidden nor blocked by parental control
                val categories = remember(vodCategories, hiddenValue, parentalLocked.value) {
                    val visible = mutableListOf<Category>()
                    val allCategories = model.vodCategories
                    for (category in allCategories) {
                        // A hidden entry must match both the type "vod" and the id, so a hidden
                        // series category with id "5" leaves VOD category "5" visible.
                        if (hiddenState.value.any { hidden -> hidden.type == "vod" && hidden.categoryId == category.categoryId }) continue
                        // The name check applies only while the lock is on; unlocking brings those
                        // categories back on the next rebuild.
                        if (parentalLocked.value && isParentalCategory(category.categoryName)) continue
                        visible.add(category)
                    }
                    mutableListOf<Category>().apply {
                        // The two entries with ids "-1" and "-2" are added even when the model has
                        // no categories, so the list always has at least two items. For example,
                        // three categories with one hidden give four entries.
                        add(Category("-1", "★ FAVORIS", 0))
                        add(Category("-2", "🕒 RÉCENTS", 0))
                        addAll(visible)
                    }
                }
                val movies = model.vodStreams
                val vodCount = model.catalogCounts["vod"]
                val searchShown = searchVisible.value
                val searchResults = model.vodCatalogueSearch
                // Remembering the callbacks keyed on model passes the same function references to
                // the screen on every recomposition until the model changes.
                val onSearchCatalogue = remember(model) { model::searchVodCatalogue }
                val onCategorySelect = remember(model) { MainActivityLambda56(model, 26) }
                // Writing the MutableState triggers recomposition, and searchShown then reads the
                // new value.
                val onToggleSearch = remember(searchVisible) { { searchVisible.value = !searchVisible.value } }
                val onOpenSearch = remember(searchVisible) { { searchVisible.value = true } }
                val onCloseSearch = remember(searchVisible) { { searchVisible.value = false } }
                val onPlay = remember(model) { MainActivityLambda56(model, 27) }
                val onToggleFavorite = remember(model) { MainActivityLambda56(model, 28) }
                val onHideCategory = remember(model) { MainActivityLambda56(model, 29) }
                val onOpenDetails = remember(model, navController) { MainActivityLambda57(model, navController, 14) }
                // Arguments are positional, and the order here differs from the series call:
                // onToggleSearch comes before focusRequester. Any reordering must follow
                // VodScreen's signature exactly.
                VodScreen(
                    movies,
                    categories,
                    onCategorySelect,
                    searchShown,
                    vodCount,
                    onToggleSearch,
                    focusRequester,
                    onOpenSearch,
                    onCloseSearch,
                    onPlay,
                    onToggleFavorite,
                    onHideCategory,
                    searchResults,
                    onSearchCatalogue,
                    onOpenDetails
                )
            }
            else -> {
                // This mirrors the VOD effect but is keyed on the "series" count.
                LaunchedEffect(model.catalogCounts["series"]) { model.loadSeriesCategories() }
                val hiddenState = model.hiddenCategories.collectAsState()
                val seriesCategories = model.seriesCategories
                val hiddenValue = hiddenState.value
                // Favourites and recents come first, followed by the categories that are neither hidden nor blocked by parental control
                val categories = remember(seriesCategories, hiddenValue, parentalLocked.value) {
                    val visible = mutableListOf<Category>()
                    val allCategories = model.seriesCategories
                    for (category in allCategories) {
                        // Only hidden entries typed "series" affect this list.
                        if (hiddenState.value.any { hidden -> hidden.type == "series" && hidden.categoryId == category.categoryId }) continue
                        if (parentalLocked.value && isParentalCategory(category.categoryName)) continue
                        visible.add(category)
                    }
                    mutableListOf<Category>().apply {
                        add(Category("-1", "★ FAVORIS", 0))
                        add(Category("-2", "🕒 RÉCENTS", 0))
                        addAll(visible)
                    }
                }
                val seriesItems = model.seriesList
                val seriesCount = model.catalogCounts["series"]
                val searchShown = searchVisible.value
                val searchResults = model.seriesCatalogueSearch
                val onSearchCatalogue = remember(model) { model::searchSeriesCatalogue }
                val onCategorySelect = remember(model) { MainActivityLambda56(model, 9) }
                val onOpenSearch = remember(searchVisible) { { searchVisible.value = true } }
                val onCloseSearch = remember(searchVisible) { { searchVisible.value = false } }
                val onToggleSearch = remember(searchVisible) { { searchVisible.value = !searchVisible.value } }
                val onPlay = remember(model) { MainActivityLambda56(model, 10) }
                val onOpenDetails = remember(model, navController) { MainActivityLambda57(model, navController, 7) }
                // The series screen gets no favourite or hide-category callbacks, and onOpenSearch
                // takes the slot before focusRequester, unlike the VOD call.
                SeriesScreen(
                    seriesItems,
                    categories,
                    onCategorySelect,
                    searchShown,
                    seriesCount,
                    onOpenSearch,
                    focusRequester,
                    onCloseSearch,
                    onToggleSearch,
                    onPlay,
                    searchResults,
                    onSearchCatalogue,
                    onOpenDetails
                )
            }
        }
    }

    // A composable lambda compiles to a function that takes the composer and change flags as extra arguments
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry, p3: Composer, p4: Int) {
        (content as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>).invoke(p1, p2, p3, p4)
    }
}
