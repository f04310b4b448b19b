package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A live, film or series category of the panel; "-1" and "-2" are the app's own favourites and recents. */
data class Category(
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String,
    @SerializedName("parent_id") val parentId: Int = 0
)
