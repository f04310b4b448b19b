/*
 * Loads the live streams of one category on a background coroutine and shows them in two passes:
 * the raw list first, then an enriched version. The playlist, repository and credentials are
 * captured when the request is made. Results are cached only if that playlist and repository are
 * still current, so a late response from a source the user has left does not reach the cache.
 * Favourites are rebuilt from the stored favourite channels, ordered by usage and matched against
 * a scan of the source. The loading state is finished on the main thread in a finally block.
 */
package app.zaldebex.player.ui

import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.repository.XtreamRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Loads the live streams of a category ("-1" favourites, "-2" newest) for the playlist
 * and source that were active when the request was made.
 */
internal suspend fun MainViewModel.fetchStreamsAtRequest(
    categoryId: String,
    requestPlaylistId: Int?,
    requestRepository: XtreamRepository?,
    requestUsername: String?,
    requestPassword: String?
) {
    try {
        // The setting is read once, so the cached and freshly fetched paths sort with the same
        // value.
        val qualitySort = appSettings?.liveQualitySort?.first() == true
        // Favourites skip liveStreamsCache and are rebuilt on every request from the current
        // favourite list.
        if (categoryId != "-1") {
            val cached = liveStreamsCache[categoryId]
            if (cached != null) {
                withContext(Dispatchers.Main) {
                    applyStreams(requestPlaylistId, categoryId, cached, qualitySort)
                }
                return
            }
        }
        val streams = if (categoryId == "-1") {
            val favorites = requestPlaylistId?.let { playlistDao?.getFavorites(it)?.first() }
            buildFavoriteStreams(
                favorites ?: emptyList(),
                requestPlaylistId, requestRepository, requestUsername, requestPassword
            )
        } else if (categoryId == "-2") {
            // Keeps the 20 most recently added streams seen during the scan.
            val newest = MainViewModel.Newest(20) { stream: LiveStream -> stream.added?.toLongOrNull() ?: 0L }
            // The scan passes each stream to the callback, and Newest keeps only 20 of them rather
            // than the whole source list.
            requestRepository?.scanLiveStreams(requestUsername, requestPassword) { newest.add(it) }
            newest.toList()
        } else {
            requestRepository?.getStreams(requestUsername, requestPassword, categoryId) ?: emptyList()
        }

        // The repository is compared by identity, so a repository with equal contents that has
        // since replaced it still counts as a different source.
        if (categoryId != "-1" && currentPlaylistId.value == requestPlaylistId && repository === requestRepository) {
            liveStreamsCache[categoryId] = streams
        }

        withContext(Dispatchers.Main) {
            applyStreams(requestPlaylistId, categoryId, streams, qualitySort)
        }

        // Enrichment starts only after the raw list has been applied, so channels appear before it
        // finishes.
        val enrichedStreams = coroutineScope { enrichStreams(streams) }
        withContext(Dispatchers.Main) {
            applyEnrichedStreams(requestPlaylistId, categoryId, enrichedStreams)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it is not shown as a stream error.
        throw e
    } catch (e: OutOfMemoryError) {
        // Cached catalogue data is freed before the out-of-memory state is shown.
        releaseCatalogueMemory()
        withContext(Dispatchers.Main) {
            showStreamsOutOfMemory(categoryId)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showStreamsError(categoryId, e)
        }
    } finally {
        withContext(Dispatchers.Main) {
            finishStreamsLoading(categoryId)
        }
    }
}

private suspend fun MainViewModel.buildFavoriteStreams(
    channels: List<FavoriteChannel>,
    requestPlaylistId: Int?,
    requestRepository: XtreamRepository?,
    requestUsername: String?,
    requestPassword: String?
): List<LiveStream> {
    val visibleChannels = channels.filter { favorite ->
        !MainViewModel.restricts(parentalLiveCategoryIds, favorite.categoryId)
    }
    // Usage is keyed as "playlistId:streamId". Channels with no entry give null, which compares
    // lowest and so sorts after used channels, with ties broken by stream id.
    val channelUsage = appSettings?.channelUsage?.first() ?: emptyMap()
    // Most used channels first.
    val sortedChannels = visibleChannels.sortedWith(
        compareByDescending<FavoriteChannel> { favorite -> channelUsage["$requestPlaylistId:${favorite.streamId}"] }
            .thenBy { favorite -> favorite.streamId }
    )
    val favoriteIds = sortedChannels.map { it.streamId }.toHashSet()
    // The scan writes into this copy, and favoriteLiveCache is updated only after the source check
    // below.
    val found = LinkedHashMap(favoriteLiveCache)

    // Only scan the source when some favourite is neither cached nor known to be unavailable.
    if (!(found.keys + unavailableFavoriteIds).containsAll(favoriteIds) && requestRepository != null) {
        try {
            requestRepository.scanLiveStreams(requestUsername, requestPassword) { stream ->
                if (stream.streamId in favoriteIds) {
                    found[stream.streamId] = stream
                }
            }
            // Only a scan that completes replaces the unavailable set. For example, favourites {1,
            // 2, 3} with streams 1 and 3 found give {2}, and a later request with 1 and 3 cached
            // skips the scan.
            unavailableFavoriteIds.clear()
            unavailableFavoriteIds.addAll(favoriteIds - found.keys)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed scan falls back to cached streams and placeholders.
        }
    }

    // As with the category cache, stale results stay local.
    if (currentPlaylistId.value == requestPlaylistId && repository === requestRepository) {
        favoriteLiveCache.putAll(found)
    }

    // Numbers follow the sorted order, and getValue throws if any favourite id lacks a number.
    val channelNumbers = favoriteChannelNumbers(sortedChannels.map { it.streamId })
    return sortedChannels.map { favorite ->
        val stream = found[favorite.streamId] ?: LiveStream(
            num = 0,
            rawName = unavailableAwareName(favorite),
            streamType = "live",
            streamId = favorite.streamId,
            streamIcon = favorite.icon,
            epgChannelId = null,
            added = null,
            categoryId = favorite.categoryId,
            customSid = null,
            tvArchive = 0,
            directSource = null,
            tvArchiveDuration = 0
        )
        stream.copy(num = channelNumbers.getValue(favorite.streamId))
    }
}
