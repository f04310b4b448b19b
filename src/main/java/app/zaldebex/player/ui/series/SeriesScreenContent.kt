/*
 * Keeps the categories, series, episodes, callbacks and focus requester needed to run the series
 * screen again. When the scope recomposes, invoke passes them to SeriesScreen with the current
 * ComposerImpl and two flag words.
 */
package app.zaldebex.player.ui.series

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesEpisode
import app.zaldebex.player.data.model.SubtitleTrack

// Re-invokes SeriesScreen with the captured arguments when its scope recomposes.
internal class SeriesScreenContent(
    private val list0: List<Category>,
    private val list1: List<Series>,
    private val callback0: (String) -> Unit,
    private val flag: Boolean,
    private val number: Int?,
    private val callback1: () -> Unit,
    private val requester: FocusRequester,
    private val callback2: () -> Unit,
    private val callback3: () -> Unit,
    private val callback4: (String?) -> Unit,
    private val list2: List<SeriesEpisode>,
    private val callback5: (Movie) -> Unit,
    private val callback6: (SubtitleTrack) -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int
) : Function2<Composer?, Int?, Any> {

    override fun invoke(composer: Composer?, num: Int?): Any {
        // The cast throws if composer is null or is not a ComposerImpl; the num argument is
        // ignored.
        val composerImpl = composer as ComposerImpl
        // Only the first flag word gets bit 0 forced on before updating, so 4 becomes 5;
        // changedFlags1 goes through unchanged.
        val updateChangedFlags = Updater.updateChangedFlags(changedFlags or 1)
        SeriesScreenKt.SeriesScreen(
            list0, list1, callback0, flag, number, callback1, requester, callback2, callback3,
            callback4, list2, callback5, callback6, composerImpl, updateChangedFlags, changedFlags1
        )
        // Returns Unit to satisfy the Any return type of Function2.
        return Unit
    }
}
