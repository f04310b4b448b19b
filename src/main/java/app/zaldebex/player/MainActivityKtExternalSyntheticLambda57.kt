/*
 * Takes one item from a screen callback, casts it to the type its classId expects, primes
 * MainViewModel, then moves the NavHostController to a route. Live channels, favorites, episodes,
 * direct channels and history entries go to "player?url=..." with the stream address escaped.
 * Movies and series load their details before their detail routes open. The guide branches set the
 * channel and open "epg". Each branch calls the view model before navigate, every branch returns
 * Unit, and an item of the wrong type for the chosen id throws ClassCastException.
 */
package app.zaldebex.player

import android.net.Uri
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.main.DirectChannel

/**
 * classId is fixed when the callable is built and picks one branch per call; any id outside 0 to
 * 19 falls to the last branch, which expects a WatchHistoryItem.
 */
class MainActivityKtExternalSyntheticLambda57(
    val viewModel: MainViewModel,
    val navController: NavHostController,
    val classId: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val stream = o as LiveStream
                viewModel.prepareLivePlayback(stream)
                // Uri.encode escapes the stream address, so its own slashes, "?" and "&" stay
                // inside the url argument instead of breaking the route.
                navController.navigate("player?url=" + Uri.encode(viewModel.liveUrlFor(stream.streamId, stream.directSource)))
                return unit
            }
            1 -> {
                val stream = o as LiveStream
                val categoryId = stream.categoryId
                // A stream without a category skips the list refresh but still plays.
                if (categoryId != null) {
                    viewModel.fetchStreams(categoryId)
                }
                viewModel.prepareLivePlayback(stream)
                navController.navigate("player?url=" + Uri.encode(viewModel.liveUrlFor(stream.streamId, stream.directSource)))
                return unit
            }
            2 -> {
                val channel = o as DirectChannel
                // A direct channel starts at position 0 and plays its own streamUrl; liveUrlFor is
                // not used here.
                viewModel.preparePlayback(0L, channel.title, channel.imageUrl)
                navController.navigate("player?url=" + Uri.encode(channel.streamUrl))
                return unit
            }
            3 -> {
                val stream = o as LiveStream
                stream.categoryId?.let { viewModel.fetchStreams(it) }
                viewModel.prepareLivePlayback(stream)
                // Unlike branch 1, this also requests guide data for the channel before the player
                // opens.
                viewModel.fetchEpg(stream.epgChannelId, false, stream.streamId)
                navController.navigate("player?url=" + Uri.encode(viewModel.liveUrlFor(stream.streamId, stream.directSource)))
                return unit
            }
            4 -> {
                val movie = o as Movie
                viewModel.fetchMovieDetail(movie)
                navController.navigate("movie_detail")
                return unit
            }
            5 -> {
                val channel = o as FavoriteChannel
                val streamId = channel.streamId
                // A favorite holds only id, name and icon, so a LiveStream is rebuilt from them;
                // the category comes from the currently selected live category and the remaining
                // fields are zero or null.
                viewModel.prepareLivePlayback(LiveStream(0, channel.name, "live", streamId, channel.icon, null, null, viewModel.selectedLiveCategoryId, null, 0, null, 0))
                // A favorite has no direct source, so null goes to liveUrlFor.
                navController.navigate("player?url=" + Uri.encode(viewModel.liveUrlFor(channel.streamId, null)))
                return unit
            }
            6 -> {
                val episode = o as Episode
                val title = episode.title
                // An episode without a title is shown as "Épisode".
                val episodeTitle = if (title == null) "Épisode" else title
                viewModel.preparePlayback(0L, episodeTitle, episode.info?.movieImage)
                // These three fields tag the playback with series, season and episode; the series
                // id is null when no series is selected.
                viewModel.playbackSeriesId = viewModel.selectedSeries?.seriesId
                viewModel.playbackSeasonNumber = episode.season
                viewModel.playbackEpisodeNumber = episode.episodeNum
                // The address is built by hand from host, "/series/", username, password, episode
                // id and extension, e.g. id 42 with no extension ends in "/42.mp4".
                navController.navigate("player?url=" + Uri.encode(viewModel.host + "/series/" + viewModel.username + "/" + viewModel.password + "/" + episode.id + "." + (episode.containerExtension ?: "mp4")))
                return unit
            }
            7 -> {
                val series = o as Series
                viewModel.fetchSeriesDetail(series)
                navController.navigate("series_detail")
                return unit
            }
            8 -> {
                val series = o as Series
                viewModel.fetchSeriesDetail(series)
                navController.navigate("series_detail")
                return unit
            }
            9 -> {
                val stream = o as LiveStream
                stream.categoryId?.let { viewModel.fetchStreams(it) }
                viewModel.prepareLivePlayback(stream)
                viewModel.fetchEpg(stream.epgChannelId, false, stream.streamId)
                navController.navigate("player?url=" + Uri.encode(viewModel.liveUrlFor(stream.streamId, stream.directSource)))
                return unit
            }
            10 -> {
                val movie = o as Movie
                viewModel.fetchMovieDetail(movie)
                navController.navigate("movie_detail")
                return unit
            }
            11 -> {
                val series = o as Series
                viewModel.fetchSeriesDetail(series)
                navController.navigate("series_detail")
                return unit
            }
            12 -> {
                val stream = o as LiveStream
                // Icon and name are set first, then the guide is requested, then "epg" opens;
                // playback is not prepared here.
                viewModel.selectedChannelIcon = stream.streamIcon
                viewModel.selectedChannelName = stream.name
                viewModel.fetchEpg(stream.epgChannelId, false, stream.streamId)
                navController.navigate("epg")
                return unit
            }
            13 -> {
                val stream = o as LiveStream
                // A null archive flag counts as 0, so tvArchive 1 opens the guide while null or 0
                // leaves the screen unchanged.
                val tvArchive = stream.tvArchive
                // Only channels with an archive open the catch-up guide
                if ((tvArchive ?: 0) > 0) {
                    viewModel.selectCatchupStream(stream)
                    navController.navigate("epg")
                }
                return unit
            }
            14 -> {
                val movie = o as Movie
                viewModel.fetchMovieDetail(movie)
                navController.navigate("movie_detail")
                return unit
            }
            15 -> {
                val stream = o as LiveStream
                viewModel.prepareLivePlayback(stream)
                navController.navigate("player?url=" + Uri.encode(viewModel.liveUrlFor(stream.streamId, stream.directSource)))
                return unit
            }
            16 -> {
                // The cast only checks that a LiveStream was passed; openCatchupGuide takes no
                // argument.
                o as LiveStream
                viewModel.openCatchupGuide()
                navController.navigate("epg")
                return unit
            }
            17 -> {
                val stream = o as LiveStream
                val tvArchive = stream.tvArchive
                if ((tvArchive ?: 0) > 0) {
                    viewModel.selectCatchupStream(stream)
                    navController.navigate("epg")
                }
                return unit
            }
            18 -> {
                val movie = o as Movie
                viewModel.fetchMovieDetail(movie)
                navController.navigate("movie_detail")
                return unit
            }
            19 -> {
                // Here the item is a bare category id; its use is recorded before the streams are
                // fetched and the categories screen opens.
                val categoryId = o as String
                viewModel.recordLiveCategoryUsage(categoryId)
                viewModel.fetchStreams(categoryId)
                navController.navigate("categories")
                return unit
            }
            else -> {
                val item = o as WatchHistoryItem
                // A history entry resumes from its saved position with its stored title, image and
                // url.
                viewModel.preparePlayback(item.positionMs, item.title, item.imageUrl)
                navController.navigate("player?url=" + Uri.encode(item.url))
                return unit
            }
        }
    }
}
