/*
 * Extension functions on MainViewModel add or remove live, movie and series favorites through
 * playlistDao, then reconcile the view model's favorite state on the main dispatcher. If
 * playlistDao is null, the toggle is skipped but reconciliation still runs. The live path also
 * caches the stream and reloads the stored favorites, dropping those in parentally restricted
 * categories, before reconciling. The file also records whether a playlist's live format was
 * detected as HLS, and it guards grid scrolling when the list is empty.
 */
package app.zaldebex.player.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.FavoriteMedia
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.vod.keepVisible as keepGridItemVisible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

object MainViewModelToggleFavorite {

    /** Favori ajouté/retiré pour une chaîne LIVE de la playlist `pId`. */
    suspend fun MainViewModel.toggleLive(stream: LiveStream, pId: Int) {
        playlistDao?.toggleChannelFavorite(
            FavoriteChannel(stream.streamId, pId, stream.name, stream.streamIcon, stream.categoryId)
        )
        // Met en cache la chaîne si elle a un id EPG ou un logo
        if (stream.epgChannelId != null || stream.streamIcon != null) {
            // putIfAbsent keeps the first cached copy, so toggling the same streamId again does
            // not replace it.
            favoriteLiveCache.putIfAbsent(stream.streamId, stream)
        }
        // first() reads a single emission, taken after the toggle, so the list reflects the
        // change; a null dao yields an empty list.
        val favs = (playlistDao?.getFavorites(pId)?.first() ?: emptyList())
            .filter { !MainViewModel.restricts(parentalLiveCategoryIds, it.categoryId) }
        withContext(Dispatchers.Main) { reconcileLiveFavorites(pId, favs, stream) }
    }

    /** Lit le format live détecté et mémorise si la playlist `pId` est servie en HLS. */
    suspend fun MainViewModel.detectLiveFormat(url: String, pId: Int) {
        val settings = appSettings ?: return
        val format = settings.detectedLiveFormat(url) ?: return
        // Example: "hls" for playlist 3 sets 3; a later non-HLS format for 3 clears it, while one
        // for playlist 5 leaves 3 in place.
        if (format == "hls") detectedLiveHlsFor = pId
        else if (detectedLiveHlsFor == pId) detectedLiveHlsFor = null
    }

    suspend fun MainViewModel.toggleMovie(movie: Movie, pId: Int) {
        // A null or blank name such as "  " is stored as "Film".
        playlistDao?.toggleMediaFavorite(
            FavoriteMedia(
                contentId = movie.streamId,
                playlistId = pId,
                mediaType = "movie",
                title = movie.name?.trim().orEmpty().ifBlank { "Film" },
                imageUrl = movie.streamIcon,
                rating = movie.rating,
                categoryId = movie.categoryId,
                containerExtension = movie.containerExtension
            )
        )
        withContext(Dispatchers.Main) { reconcileVodFavorites(pId, MediaType.MOVIE) }
    }

    suspend fun MainViewModel.toggleSeries(series: Series, pId: Int) {
        // A null or blank name is stored as "Série"; series have no container extension.
        playlistDao?.toggleMediaFavorite(
            FavoriteMedia(
                contentId = series.seriesId,
                playlistId = pId,
                mediaType = "series",
                title = series.name?.trim().orEmpty().ifBlank { "Série" },
                imageUrl = series.cover,
                rating = series.rating,
                categoryId = series.categoryId,
                containerExtension = null
            )
        )
        withContext(Dispatchers.Main) { reconcileVodFavorites(pId, MediaType.SERIES) }
    }

    /** Garde l'élément `index` visible dans la grille si la liste n'est pas vide. */
    suspend fun keepVisible(items: List<*>, state: LazyGridState, index: Int) {
        // With an empty list the index is never passed to the grid state.
        if (items.isNotEmpty()) state.keepGridItemVisible(index)
    }
}
