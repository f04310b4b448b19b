/*
 * Binds one watch-history item to the resume callback so it can be invoked without arguments.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.local.WatchHistoryItem

internal class ResumeClickHandler(
    private val onResumeClick: (WatchHistoryItem) -> Unit,
    private val item: WatchHistoryItem
) : () -> Unit {
    override fun invoke() = onResumeClick(item)
}
