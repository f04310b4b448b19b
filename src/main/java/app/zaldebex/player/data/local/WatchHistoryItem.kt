package app.zaldebex.player.data.local

/** Something played, with where playback stopped; the episode fields are set for series only. */
data class WatchHistoryItem(
    val url: String,
    val title: String,
    val imageUrl: String? = null,
    val positionMs: Long = 0L,
    val streamId: Int? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val durationMs: Long = 0L
)
