package app.zaldebex.player.data.repository

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.LoginResponse
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming

/** player_api.php of an Xtream-style panel; the queries go username, password, action, then the action's own. */
internal interface XtreamApi {
    @GET("player_api.php")
    suspend fun login(
        @Query("username") username: String?,
        @Query("password") password: String?
    ): LoginResponse

    @GET("player_api.php")
    suspend fun getCategories(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String
    ): List<Category>

    @GET("player_api.php")
    suspend fun getLiveStreams(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?
    ): List<LiveStream>

    /** The whole live list, read as it arrives. */
    @Streaming
    @GET("player_api.php")
    suspend fun getLiveStreamsBody(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String
    ): ResponseBody

    @GET("player_api.php")
    suspend fun getVodStreams(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?
    ): List<Movie>

    @GET("player_api.php")
    suspend fun getSeries(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?
    ): List<Series>

    @GET("player_api.php")
    suspend fun getVodInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("vod_id") vodId: Int
    ): MovieInfo

    @GET("player_api.php")
    suspend fun getSeriesInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("series_id") seriesId: Int
    ): SeriesInfo

    @GET("player_api.php")
    suspend fun getEpg(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("stream_id") streamId: Int,
        @Query("limit") limit: Int?
    ): EpgListings
}

/** The answer of get_short_epg and get_simple_data_table. */
internal data class EpgListings(
    @SerializedName("epg_listings") val listings: List<EpgProgram>?
)
