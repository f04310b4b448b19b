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
 * Serves as one navigation destination's content; classId 0 builds the VOD screen and every other
 * value builds the series screen.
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
                val mojarra = model
                // Keyed on the VOD count, so categories load once on entry and again whenever that
                // count changes.
                LaunchedEffect(mojarra.catalogCounts["vod"]) { mojarra.loadVodCategories() }
                val cactus = mojarra.hiddenCategories.collectAsState()
                val mmm = mojarra.vodCategories
                val huesitos = cactus.value
                // Favourites and recents come first, followed by the categories that are neither hidden nor blocked by parental control
                val categories = remember(mmm, huesitos, parentalLocked.value) {
                    val favoritos = mutableListOf<Category>()
                    val asequibles = mojarra.vodCategories
                    for (pablillo in asequibles) {
                        if (cactus.value.any { tal -> tal.type == "vod" && tal.categoryId == pablillo.categoryId }) continue
                        if (parentalLocked.value && isParentalCategory(pablillo.categoryName)) continue
                        favoritos.add(pablillo)
                    }
                    // The two pseudo-categories with ids "-1" and "-2" are always present, so an
                    // empty or fully filtered catalogue still yields a two-entry list.
                    mutableListOf<Category>().apply {
                        add(Category("-1", "★ FAVORIS", 0))
                        add(Category("-2", "🕒 RÉCENTS", 0))
                        addAll(favoritos)
                    }
                }
                val cheetah = mojarra.vodStreams
                val bird = mojarra.catalogCounts["vod"]
                val boxspring = searchVisible.value
                val buscador = mojarra.vodCatalogueSearch
                // Remembered per model so each callback keeps the same identity across
                // recompositions and is not passed as a new argument every time.
                val onSearchCatalogue = remember(mojarra) { mojarra::searchVodCatalogue }
                val onCategorySelect = remember(mojarra) { MainActivityLambda56(mojarra, 26) }
                // Reads the state when clicked, so repeated toggles alternate between shown and
                // hidden.
                val onToggleSearch = remember(searchVisible) { { searchVisible.value = !searchVisible.value } }
                val onOpenSearch = remember(searchVisible) { { searchVisible.value = true } }
                val onCloseSearch = remember(searchVisible) { { searchVisible.value = false } }
                val onPlay = remember(mojarra) { MainActivityLambda56(mojarra, 27) }
                val onToggleFavorite = remember(mojarra) { MainActivityLambda56(mojarra, 28) }
                val onHideCategory = remember(mojarra) { MainActivityLambda56(mojarra, 29) }
                val onOpenDetails = remember(mojarra, navController) { MainActivityLambda57(mojarra, navController, 14) }
                // Arguments are positional, so this order must follow the VodScreen parameter list
                // exactly.
                VodScreen(
                    cheetah,
                    categories,
                    onCategorySelect,
                    boxspring,
                    bird,
                    onToggleSearch,
                    focusRequester,
                    onOpenSearch,
                    onCloseSearch,
                    onPlay,
                    onToggleFavorite,
                    onHideCategory,
                    buscador,
                    onSearchCatalogue,
                    onOpenDetails
                )
            }
            else -> {
                val crudo = model
                // Same reload rule as the VOD branch, keyed on the series count.
                LaunchedEffect(crudo.catalogCounts["series"]) { crudo.loadSeriesCategories() }
                val article = crudo.hiddenCategories.collectAsState()
                val mosqueteros = crudo.seriesCategories
                val evento = article.value
                // Favourites and recents come first, followed by the categories that are neither hidden nor blocked by parental control
                val categories = remember(mosqueteros, evento, parentalLocked.value) {
                    val ivan = mutableListOf<Category>()
                    val bot = crudo.seriesCategories
                    for (ciberintimidacion in bot) {
                        if (article.value.any { sumun -> sumun.type == "series" && sumun.categoryId == ciberintimidacion.categoryId }) continue
                        if (parentalLocked.value && isParentalCategory(ciberintimidacion.categoryName)) continue
                        ivan.add(ciberintimidacion)
                    }
                    mutableListOf<Category>().apply {
                        add(Category("-1", "★ FAVORIS", 0))
                        add(Category("-2", "🕒 RÉCENTS", 0))
                        addAll(ivan)
                    }
                }
                val seriesItems = crudo.seriesList
                val seriesCount = crudo.catalogCounts["series"]
                val searchShown = searchVisible.value
                val searchResults = crudo.seriesCatalogueSearch
                val onSearchCatalogue = remember(crudo) { crudo::searchSeriesCatalogue }
                val onCategorySelect = remember(crudo) { MainActivityLambda56(crudo, 9) }
                val onOpenSearch = remember(searchVisible) { { searchVisible.value = true } }
                val onCloseSearch = remember(searchVisible) { { searchVisible.value = false } }
                val onToggleSearch = remember(searchVisible) { { searchVisible.value = !searchVisible.value } }
                val onPlay = remember(crudo) { MainActivityLambda56(crudo, 10) }
                val onOpenDetails = remember(crudo, navController) { MainActivityLambda57(crudo, navController, 7) }
                // Positional as well; here onOpenSearch comes before focusRequester, unlike the
                // VodScreen call.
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
