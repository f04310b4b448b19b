package app.zaldebex.player.data.local

import androidx.room.Entity

/** One cached programme of one channel in one playlist. */
@Entity(tableName = "epg_cache", primaryKeys = ["channelId", "playlistId", "startTimestamp"])
data class EpgCacheEntity(
    val channelId: String,
    val playlistId: Int,
    val title: String? = null,
    val description: String? = null,
    val startTimestamp: Long,
    val stopTimestamp: Long,
    val startStr: String? = null,
    val stopStr: String? = null
)
