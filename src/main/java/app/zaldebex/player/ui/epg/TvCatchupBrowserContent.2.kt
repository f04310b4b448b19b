package app.zaldebex.player.ui.epg

import androidx.compose.runtime.Composable

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream

/** Calls [TvCatchupBrowser] with the captured arguments. */
internal class TvCatchupBrowserContent(
    private val title: String,
    private val subtitle: String,
    private val channels: List<LiveStream>,
    private val search: Boolean,
    private val streams: Boolean,
    private val hasMore: (LiveStream) -> Unit,
    private val getCategories: List<Category>,
    private val categoryStreams: List<LiveStream>,
    private val selectedCategory: Int?,
    private val onChange: (Category) -> Unit,
    private val onBack: String,
    private val other: Int,
    private val epg: (LiveStream, EpgProgram) -> Unit,
    private val flow: (EpgProgram) -> Unit,
    private val onFocusPlayer: (Int) -> Unit,
    private val onFocusCategoryList: (Int) -> Unit,
    private val onClose: () -> Unit,
    private val enabled: Boolean,
) {

    @Composable
    fun Content() {
        // Arguments are passed by position, so their order must match TvCatchupBrowser's
        // parameters. Swapping search and streams, or onFocusPlayer and onFocusCategoryList, would
        // still compile but silently exchange their meaning.
        app.zaldebex.player.ui.epg.TvCatchupBrowser(
            title,
            subtitle,
            channels,
            search,
            streams,
            hasMore,
            getCategories,
            categoryStreams,
            selectedCategory,
            onChange,
            onBack,
            other,
            epg,
            flow,
            onFocusPlayer,
            onFocusCategoryList,
            onClose,
            enabled,
        )
    }
}
