/*
 * Supplies the bodies of five composable destinations and a login callback, chosen by classId.
 * classIds 0 to 4 render the channel, search, movie list, movie detail and series screens from the
 * view model's current fields. Any other classId logs in using four strings taken from p1 to p4.
 * The screen branches take only the Composer from p3. Each callback they pass down is remembered
 * in its own group, keyed on the model and controller it captures.
 */
package app.zaldebex.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavHostController
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`

import app.zaldebex.player.data.local.FavoriteMedia
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.channels.ChannelScreen
import app.zaldebex.player.ui.search.SearchScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodDetailScreen
import app.zaldebex.player.ui.vod.VodScreen

import kotlin.coroutines.EmptyCoroutineContext

/**
 * Navigation destinations and the login callback; [classId] selects the one that runs.
 */
class MainActivityLambda39(
    val model: MainViewModel,
    val controller: NavHostController,
    val classId: Int
) : Function4<Any?, Any?, Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        // Composer.Empty marks a slot that has nothing remembered yet. A callback is therefore
        // built on first composition even when no key reports a change.
        val empty = Composer.Empty
        when (classId) {
            // Channel screen branch. The streams, the selected stream id and the EPG map are read
            // from the model on every composition.
            0 -> {
                val composer = p3 as Composer
                // collectAsState keeps model.favorites collected while this branch stays composed.
                // Reading the returned State's value recomposes the branch when a new list is
                // emitted.
                val favoritesState: State<*> = model.favorites.collectAsState(EmptyCoroutineContext, composer, 0, 1)
                val streams = model.streams
                val selectedStreamId = model.selectedLiveStreamId
                composer.startReplaceableGroup(5004770)
                // The key is the State object rather than its current list, so newly emitted
                // favorites do not rebuild favoriteCheck.
                val favoritesChanged = composer.changed(favoritesState)
                var favoriteCheck = composer.rememberedValue()
                if (favoritesChanged || favoriteCheck === empty) {
                    favoriteCheck = MainActivityLambda55(favoritesState, 0)
                    composer.updateRememberedValue(favoriteCheck)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(5004770)
                // The two MainActivityLambda56 callbacks use classIds 0 and 25 and occupy separate
                // slots. Each is rebuilt only when the model instance changes.
                val modelChanged = composer.changedInstance(model)
                var modelCallback = composer.rememberedValue()
                if (modelChanged || modelCallback === empty) {
                    modelCallback = MainActivityLambda56(model, 0)
                    composer.updateRememberedValue(modelCallback)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                // The MainActivityLambda57 callbacks with classIds 0, 12 and 13 capture both the
                // model and the controller. A change to either one rebuilds each of them.
                val navigationChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var streamNavigation = composer.rememberedValue()
                if (navigationChanged || streamNavigation === empty) {
                    streamNavigation = MainActivityLambda57(model, controller, 0)
                    composer.updateRememberedValue(streamNavigation)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(5004770)
                val secondModelChanged = composer.changedInstance(model)
                var secondModelCallback = composer.rememberedValue()
                if (secondModelChanged || secondModelCallback === empty) {
                    secondModelCallback = MainActivityLambda56(model, 25)
                    composer.updateRememberedValue(secondModelCallback)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(5004770)
                // This callback captures only the controller, so it is keyed on the controller
                // alone.
                val controllerChanged = composer.changedInstance(controller)
                var controllerCallback = composer.rememberedValue()
                if (controllerChanged || controllerCallback === empty) {
                    controllerCallback = MainActivityLambda26(controller, 10)
                    composer.updateRememberedValue(controllerCallback)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                val firstChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var firstNavigation = composer.rememberedValue()
                if (firstChanged || firstNavigation === empty) {
                    firstNavigation = MainActivityLambda57(model, controller, 12)
                    composer.updateRememberedValue(firstNavigation)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                val secondChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var secondNavigation = composer.rememberedValue()
                if (secondChanged || secondNavigation === empty) {
                    secondNavigation = MainActivityLambda57(model, controller, 13)
                    composer.updateRememberedValue(secondNavigation)
                }
                composer.endReplaceableGroup()
                // The nulls, false and trailing integers are fixed arguments. Only the model
                // fields and the six remembered callbacks vary between calls.
                ChannelScreen(streams, null, null, selectedStreamId, null,
                        favoriteCheck as Function1<Any?, Boolean>, modelCallback as Function1<Any?, Unit>, null,
                        streamNavigation as Function1<Any?, Unit>, secondModelCallback as Function1<Any?, Unit>,
                        false, null, null, null, null, controllerCallback as Function0<Unit>,
                        firstNavigation as Function1<Any?, Unit>, secondNavigation as Function1<Any?, Unit>,
                        model.currentEpgMap, null, null, composer, 0, 0, 1604758)
            }
            // Search branch. The query, the three result lists and the indexing flag are read from
            // the model on every composition and passed straight through.
            1 -> {
                val composer = p3 as Composer
                val searchQuery = model.searchQuery
                composer.startReplaceableGroup(5004770)
                // The query callback captures only the model, so a new controller does not rebuild
                // it.
                val queryChanged = composer.changedInstance(model)
                var onQueryChange = composer.rememberedValue()
                if (queryChanged || onQueryChange === empty) {
                    onQueryChange = MainActivityLambda56(model, 24)
                    composer.updateRememberedValue(onQueryChange)
                }
                composer.endReplaceableGroup()
                val channelResults = model.searchResultsChannels
                val movieResults = model.searchResultsMovies
                val seriesResults = model.searchResultsSeries
                val isIndexing = model.isSearchIndexing
                composer.startReplaceableGroup(-1633490746)
                // Channel, movie and series selection share the same keys but use classIds 9, 10
                // and 11. Each keeps its own slot, so the three cannot be merged into one
                // remembered value without changing the slot order.
                val channelChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var onChannelSelected = composer.rememberedValue()
                if (channelChanged || onChannelSelected === empty) {
                    onChannelSelected = MainActivityLambda57(model, controller, 9)
                    composer.updateRememberedValue(onChannelSelected)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                val movieChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var onMovieSelected = composer.rememberedValue()
                if (movieChanged || onMovieSelected === empty) {
                    onMovieSelected = MainActivityLambda57(model, controller, 10)
                    composer.updateRememberedValue(onMovieSelected)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                val seriesChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var onSeriesSelected = composer.rememberedValue()
                if (seriesChanged || onSeriesSelected === empty) {
                    onSeriesSelected = MainActivityLambda57(model, controller, 11)
                    composer.updateRememberedValue(onSeriesSelected)
                }
                composer.endReplaceableGroup()
                SearchScreen(searchQuery, onQueryChange as Function1<Any?, Unit>, channelResults, movieResults,
                        seriesResults, isIndexing, onChannelSelected as Function1<Any?, Unit>,
                        onMovieSelected as Function1<Any?, Unit>, onSeriesSelected as Function1<Any?, Unit>,
                        composer, 0)
            }
            // Movie list branch. An empty list is passed as the second argument on every call.
            2 -> {
                val composer = p3 as Composer
                val vodStreams = model.vodStreams
                composer.startReplaceableGroup(1849434622)
                var categoryCallback = composer.rememberedValue()
                // No key is checked, so this callback is built on the first composition and reused
                // for as long as the slot lives.
                if (categoryCallback === empty) {
                    categoryCallback = `TransactorKt$$ExternalSyntheticLambda0`(15)
                    composer.updateRememberedValue(categoryCallback)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                // Selecting a movie uses MainActivityLambda57 with classId 18, rebuilt when the
                // model or the controller changes.
                val movieChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var onMovieSelected = composer.rememberedValue()
                if (movieChanged || onMovieSelected === empty) {
                    onMovieSelected = MainActivityLambda57(model, controller, 18)
                    composer.updateRememberedValue(onMovieSelected)
                }
                composer.endReplaceableGroup()
                VodScreen(vodStreams, emptyList(), categoryCallback as Function1<Any?, Unit>, false, null, null,
                        null, null, null, null, null, null, null, null, onMovieSelected as Function1<Any?, Unit>,
                        composer, 432, 16376)
            }
            // Movie detail branch. The details and the selected movie are read from the model on
            // each composition.
            3 -> {
                val composer = p3 as Composer
                val favoriteMoviesState: State<*> =
                        model.favoriteMovies.collectAsState(EmptyCoroutineContext, composer, 0, 1)
                val movieInfo: MovieInfo? = model.movieInfo
                val movie: Movie? = model.selectedMovie
                // isFavorite is false when no movie is selected or the favorites list is empty.
                // For example, favorites with contentIds 7 and 12 and a selected streamId of 12
                // give true. Every element must be a FavoriteMedia or the cast throws.
                val isFavorite = movie != null &&
                        (favoriteMoviesState.value as List<*>).any { (it as FavoriteMedia).contentId == movie.streamId }
                composer.startReplaceableGroup(5004770)
                val favoriteChanged = composer.changedInstance(model)
                var onToggleFavorite = composer.rememberedValue()
                if (favoriteChanged || onToggleFavorite === empty) {
                    // The toggle captures only the model, so it survives a controller change.
                    onToggleFavorite = MainActivityLambda18(model, 8)
                    composer.updateRememberedValue(onToggleFavorite)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                val playChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var onPlay = composer.rememberedValue()
                if (playChanged || onPlay === empty) {
                    // MainActivityLambda35 takes the model, the number 2 and the controller in
                    // that order, and is rebuilt when either object changes.
                    onPlay = MainActivityLambda35(model, 2, controller)
                    composer.updateRememberedValue(onPlay)
                }
                composer.endReplaceableGroup()
                // movieInfo may be null and is passed on as it is.
                VodDetailScreen(movieInfo, isFavorite, onToggleFavorite as Function0<Unit>, onPlay as Function0<Unit>,
                        composer, 0)
            }
            // Series list branch, built the same way as the movie list branch but with classIds 4
            // and 8.
            4 -> {
                val composer = p3 as Composer
                val seriesList = model.seriesList
                composer.startReplaceableGroup(1849434622)
                var categoryCallback = composer.rememberedValue()
                // Built once with no keys, like the movie list's category callback.
                if (categoryCallback === empty) {
                    categoryCallback = `TransactorKt$$ExternalSyntheticLambda0`(4)
                    composer.updateRememberedValue(categoryCallback)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1633490746)
                val seriesChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var onSeriesSelected = composer.rememberedValue()
                if (seriesChanged || onSeriesSelected === empty) {
                    onSeriesSelected = MainActivityLambda57(model, controller, 8)
                    composer.updateRememberedValue(onSeriesSelected)
                }
                composer.endReplaceableGroup()
                SeriesScreen(seriesList, emptyList(), categoryCallback as Function1<Any?, Unit>, false, null, null,
                        null, null, null, null, null, null, onSeriesSelected as Function1<Any?, Unit>,
                        composer, 432, 4088)
            }
            else -> {
                // Login branch for every classId above 4. Each argument must be a non-null String,
                // or its cast throws before login is reached.
                val url = p1 as String
                val user = p2 as String
                val pass = p3 as String
                val trial = p4 as String
                // The completion callback is created anew on each login call and is not
                // remembered, because this branch runs without a Composer.
                val onLoggedIn = MainActivityLambda178(controller, 0)
                // The two null arguments are fixed. The trial string is passed as the fourth
                // argument, next to the URL and credentials.
                model.login(url, user, pass, trial, null, null, onLoggedIn)
            }
        }
    }
}
