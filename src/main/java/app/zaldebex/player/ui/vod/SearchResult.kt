/*
 * Holds one search hit's display fields; every field except title may be null.
 */
package app.zaldebex.player.ui.vod

data class SearchResult(
  val title: String,
  val poster: String?,
  val year: String?,
  val quality: String?,
  val rating: String?
)
