package app.zaldebex.player.data.model

/** get_series_info: the series, its seasons, and its episodes by season number ("1", "2", ...). */
data class SeriesInfo(
    val info: Series?,
    val seasons: List<Season>?,
    val episodes: Map<String, List<Episode>>?
)
