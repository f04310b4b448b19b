/*
 * Applies one item to MainViewModel without navigating: classId 0 toggles a channel's favorite, 1
 * records a category's use and then loads its streams, and any other id sets the channel icon and
 * name before requesting guide data; each branch returns Unit.
 */
package app.zaldebex.player

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel

class MainActivityKtExternalSyntheticLambda73(
    val viewModel: MainViewModel,
    val classId: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val stream = o as LiveStream
                viewModel.toggleFavorite(stream)
                return unit
            }
            1 -> {
                val category = o as Category
                // Usage is recorded before the fetch, the same order the categories route uses.
                viewModel.recordLiveCategoryUsage(category.categoryId)
                viewModel.fetchStreams(category.categoryId)
                return unit
            }
            else -> {
                val stream = o as LiveStream
                viewModel.selectedChannelIcon = stream.streamIcon
                viewModel.selectedChannelName = stream.name
                viewModel.fetchEpg(stream.epgChannelId, false, stream.streamId)
                return unit
            }
        }
    }
}
