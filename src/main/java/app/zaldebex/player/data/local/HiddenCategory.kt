package app.zaldebex.player.data.local

import androidx.room.Entity

/** A category of one type (live, vod, series) that the user hid in one playlist. */
@Entity(tableName = "hidden_categories", primaryKeys = ["categoryId", "playlistId", "type"])
data class HiddenCategory(
    val categoryId: String,
    val playlistId: Int,
    val type: String
)
