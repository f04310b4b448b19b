/*
 * Runs one callback chosen by classId. Ids 0 to 3 pass value through unchanged, and the other ids
 * pass the option that follows value in a fixed cycle.
 */
package app.zaldebex.player.ui.vod

import app.zaldebex.player.ui.settings.nextSubtitle

// Several small callbacks merged into one class; classId selects the body.
internal class TvMediaBrowserKtLambda24(
    private val onSelect: (String) -> Unit,
    private val value: String,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> onSelect(value)
            1 -> onSelect(value)
            2 -> onSelect(value)
            3 -> onSelect(value)
            4 -> onSelect(nextSubtitle(value))
            5 -> onSelect(if (value == "system") "exo" else "system")
            6 -> onSelect(if (value == "hls") "ts" else "hls")
            // Three-step cycle: for example "low" gives "medium" and "high" gives "low". Any
            // unrecognised value also restarts at "low".
            7 -> onSelect(when (value) {
                "low" -> "medium"
                "medium" -> "high"
                else -> "low"
            })
            8 -> onSelect(nextSubtitle(value))
            else -> onSelect(when (value) {
                "System" -> "8.8.8.8"
                "8.8.8.8" -> "1.1.1.1"
                else -> "System"
            })
        }
    }
}
