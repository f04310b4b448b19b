package app.zaldebex.player.data.local

import androidx.room.Entity

/** A film ("movie") or series ("series") marked as favourite in one playlist. */
@Entity(tableName = "favorite_media", primaryKeys = ["contentId", "playlistId", "mediaType"])
data class FavoriteMedia(
    val contentId: Int,
    val playlistId: Int,
    val mediaType: String,
    val title: String,
    val imageUrl: String? = null,
    val rating: String? = null,
    val categoryId: String? = null,
    val containerExtension: String? = null
)
