package app.zaldebex.player.data.local

import androidx.room.Entity

/** A live channel marked as favourite in one playlist. */
@Entity(tableName = "favorite_channels", primaryKeys = ["streamId", "playlistId"])
data class FavoriteChannel(
    val streamId: Int,
    val playlistId: Int,
    val name: String,
    val icon: String? = null,
    val categoryId: String? = null
)
