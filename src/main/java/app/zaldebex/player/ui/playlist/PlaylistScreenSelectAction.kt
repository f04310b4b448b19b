/*
 * A shared click action whose classId picks one of three jobs: selecting a playlist with an
 * activating marker, opening an episode with its season filled in, or selecting a category. The
 * same constructor slots carry different types in each branch, so each branch casts them to what
 * its caller passed in.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Episode

class PlaylistScreenSelectAction(
    private val playlist: Any?,
    private val onSelectPlaylist: Any?,
    private val activatingPlaylistId: MutableState<Any?>,
    private val classId: Int
) : () -> Unit {

    /**
     * Used for categories: the category goes into the first slot and the state to reset goes into
     * the second.
     */
    constructor(
        category: Category,
        activatingPlaylistId: MutableState<Any?>,
        onSelectPlaylist: MutableState<Any?>
    ) : this(category, onSelectPlaylist, activatingPlaylistId, 2)

    override fun invoke() {
        val onSelect = onSelectPlaylist
        val item = playlist
        when (classId) {
            0 -> {
                val selected = item as Playlist
                // The id is set before the callback runs, so the row already shows as activating
                // during selection. The callback's completion clears it.
                activatingPlaylistId.value = selected.id
                (onSelect as Function2<Any?, Any?, Any?>).invoke(selected, { _: Any? -> activatingPlaylistId.value = null })
                return Unit
            }

            1 -> {
                // Here the first slot holds the episode callback and the second holds the episode.
                // The state must hold an Int whenever the episode has no season.
                val onEpisode = item as Function1<Any?, Any?>
                val episode = onSelect as Episode
                val season = episode.season
                // Episodes without a season take the currently selected one
                onEpisode.invoke(
                    episode.copy(
                        season = season ?: (activatingPlaylistId.value as Int)
                    )
                )
                return Unit
            }

            else -> {
                activatingPlaylistId.value = (item as Category).categoryId
                (onSelect as MutableState<Any?>).value = ""
                return Unit
            }
        }
    }

}
