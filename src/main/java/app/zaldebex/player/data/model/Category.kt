package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A category of the panel (live, films or series), as player_api.php lists it. */
data class Category(
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String,
    @SerializedName("parent_id") val parentId: Int = 0,
)
