package app.zaldebex.player.data.local

import androidx.room.Entity

/** A cached category of one type in one playlist, shown in ascending `order`. */
@Entity(tableName = "cached_categories", primaryKeys = ["categoryId", "playlistId", "type"])
data class CategoryEntity(
    val categoryId: String,
    val playlistId: Int,
    val type: String,
    val categoryName: String? = null,
    val parentId: Int = 0,
    val order: Int = 0
)
