/*
 * Builds the main menu's lazy list of home sections and the small composables each section
 * renders. addMenuItems adds a hero, a direct-channel band, a favorites shelf and top
 * documentaries only when their flags or lists allow, then always adds categories and recent
 * movies, in that fixed order. The shelf wrappers map domain lists to ShelfItem rows and remember
 * click lambdas that turn a clicked index back into the list element. The hero and the channel
 * band share menuVodSeeAllFocus, and the hero drops it whenever the band is present, so at most
 * one of the two attaches it.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie

/**
 * The order of the item calls is the top-to-bottom order on screen. Callers must set showHero only
 * when featured is non-empty, because HeroItem reads featured.first().
 */
private fun LazyListScope.addMenuItems(
    showHero: Boolean,
    featured: List<Movie>,
    channels: List<DirectChannel>,
    favorites: List<FavoriteChannel>,
    showTop: Boolean,
    topDocumentaries: List<Movie>,
    showHeader: Boolean,
    showInteractive: Boolean,
    showMobileLive: Boolean,
    showRemote: Boolean,
    highlightHeader: Boolean,
    focusNavController: () -> Unit,
    focusLiveStreams: () -> Unit,
    focusVodContent: () -> Unit,
    focusSeriesContent: () -> Unit,
    focusMenuVod: () -> Unit,
    skipFocus: Boolean,
    menuVodSeeAllFocus: FocusRequester,
    focusHomeHero: () -> Unit,
    showHistoryDialog: MutableState<Boolean>,
    navigateToLiveStreams: () -> Unit,
    recentLive: List<LiveStream>,
    navigateToLiveStream: (LiveStream) -> Unit,
    navigateToMovieDetail: (Movie) -> Unit,
    navigateToChannelDetail: (DirectChannel) -> Unit,
    navigateToFavorite: (FavoriteChannel) -> Unit,
    categories: List<Category>,
    categoryMovieCounts: Map<String, Int>,
    navigateToCategory: (String) -> Unit
) {
    if (showHero) {
        item {
            HeroItem(
                featured,
                navigateToMovieDetail,
                channels,
                menuVodSeeAllFocus,
                focusHomeHero
            )
        }
    }

    // The band is added exactly when channels is non-empty, the same test HeroItem uses to give up
    // the focus requester.
    if (channels.isNotEmpty()) {
        item {
            DirectChannelBandItem(
                channels,
                menuVodSeeAllFocus,
                navigateToChannelDetail
            )
        }
    }

    if (favorites.isNotEmpty()) {
        item {
            FavoritesShelfItem(favorites, navigateToFavorite)
        }
    }

    // The section needs both the flag and at least one documentary.
    if (showTop && topDocumentaries.isNotEmpty()) {
        item {
            TopDocumentariesItem(topDocumentaries, navigateToMovieDetail)
        }
    }

    // Categories and recent movies are added even when their lists are empty.
    item {
        CategoriesItem(
            categories,
            categoryMovieCounts,
            navigateToCategory
        )
    }

    item {
        RecentMoviesItem(featured, navigateToMovieDetail)
    }
}

/**
 * remember has no keys here, so the first lambda is kept across recompositions. It writes through
 * the same showHistoryDialog state object, which opens the history dialog.
 */
@Composable
private fun HeaderItem(
    focusNavController: () -> Unit,
    focusLiveStreams: () -> Unit,
    focusVodContent: () -> Unit,
    focusSeriesContent: () -> Unit,
    focusMenuVod: () -> Unit,
    highlightHeader: Boolean,
    skipFocus: Boolean,
    menuVodSeeAllFocus: FocusRequester,
    focusHomeHero: () -> Unit,
    showHistoryDialog: MutableState<Boolean>
) {
    // When skipFocus is true, the header gets null and does not attach menuVodSeeAllFocus.
    HeaderSection(
        remember { { showHistoryDialog.value = true } },
        focusNavController,
        focusLiveStreams,
        focusVodContent,
        focusSeriesContent,
        focusMenuVod,
        highlightHeader,
        if (skipFocus) null else menuVodSeeAllFocus,
        focusHomeHero
    )
}

/**
 * The hero always shows the first featured movie.
 */
@Composable
internal fun HeroItem(
    featured: List<Movie>,
    navigateToMovieDetail: (Movie) -> Unit,
    channels: List<DirectChannel>,
    menuVodSeeAllFocus: FocusRequester,
    focusHomeHero: () -> Unit
) {
    // first() throws NoSuchElementException on an empty list. The click lambda is keyed on both
    // the callback and the list, so a new list rebuilds it.
    HomeHero(
        movie = featured.first(),
        onViewMovie = remember(navigateToMovieDetail, featured) {
            { navigateToMovieDetail(featured.first()) }
        },
        // The channel band takes the focus requester when it is shown.
        requester = if (channels.isNotEmpty()) null else menuVodSeeAllFocus,
        onFocused = focusHomeHero
    )
}

@Composable
private fun MobileTopChannelsItem(
    channels: List<LiveStream>,
    navigateToLiveStream: (LiveStream) -> Unit
) {
    MobileTopChannelsRow(channels, navigateToLiveStream)
}

@Composable
internal fun DirectChannelBandItem(
    channels: List<DirectChannel>,
    menuVodSeeAllFocus: FocusRequester,
    navigateToChannelDetail: (DirectChannel) -> Unit
) {
    DirectChannelBand(channels, menuVodSeeAllFocus, navigateToChannelDetail)
}

@Composable
internal fun FavoritesShelfItem(
    favorites: List<FavoriteChannel>,
    navigateToChannelDetail: (FavoriteChannel) -> Unit
) {
    // Items map one-to-one and in order from favorites, so the clicked index indexes favorites
    // directly. A missing icon becomes an empty string.
    ShelfSection(
        title = "Mes chaînes favorites",
        items = favorites.map { ShelfItem(it.name, it.icon ?: "") },
        showSecond = true,
        showThird = true,
        onItemClick = remember(favorites, navigateToChannelDetail) {
            { index -> navigateToChannelDetail(favorites[index]) }
        }
    )
}

@Composable
internal fun TopDocumentariesItem(
    topDocumentaries: List<Movie>,
    navigateToMovieDetail: (Movie) -> Unit
) {
    // A null name is shown as "Unknown". Keying remember on the list keeps the click from
    // resolving an index against a stale list.
    ShelfSection(
        title = "Top documentaires",
        items = topDocumentaries.map { ShelfItem(it.name ?: "Unknown", it.streamIcon ?: "") },
        showFirst = true,
        onItemClick = remember(topDocumentaries, navigateToMovieDetail) {
            { index -> navigateToMovieDetail(topDocumentaries[index]) }
        }
    )
}

@Composable
internal fun CategoriesItem(
    categories: List<Category>,
    categoryMovieCounts: Map<String, Int>,
    navigateToCategory: (String) -> Unit
) {
    // navigateToCategory is passed through unchanged, so no remembered wrapper is needed.
    CategoryShelf(
        categories = categories,
        counts = categoryMovieCounts,
        title = "Catégories les plus regardées",
        onCategoryClick = navigateToCategory
    )
}

@Composable
internal fun RecentMoviesItem(
    featured: List<Movie>,
    navigateToMovieDetail: (Movie) -> Unit
) {
    // This shelf reuses the featured list, so the hero's movie also appears first here.
    ShelfSection(
        title = "Films récents",
        items = featured.map { ShelfItem(it.name ?: "Unknown", it.streamIcon ?: "") },
        showFirst = true,
        onItemClick = remember(featured, navigateToMovieDetail) {
            { index -> navigateToMovieDetail(featured[index]) }
        }
    )
}
