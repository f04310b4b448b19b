package app.zaldebex.player.data.repository

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.LoginResponse
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Xtream-style panel, at [host] as the user entered it ("http://name:port"). The calls fail
 * with the HTTP or JSON error; a refused login answers with userInfo.auth 0, and other actions
 * then fail to read.
 */
class XtreamRepository(host: String, client: OkHttpClient = OkHttpClient()) {
    /** The address without a trailing slash. */
    val host: String = host.trim().trimEnd('/')

    private val api: XtreamApi = Retrofit.Builder()
        .baseUrl("${this.host}/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(xtreamGson))
        .build()
        .create(XtreamApi::class.java)

    suspend fun login(username: String?, password: String?): LoginResponse = api.login(username, password)

    suspend fun getLiveCategories(username: String?, password: String?): List<Category> =
        api.getCategories(username, password, "get_live_categories")

    suspend fun getVodCategories(username: String?, password: String?): List<Category> =
        api.getCategories(username, password, "get_vod_categories")

    suspend fun getSeriesCategories(username: String?, password: String?): List<Category> =
        api.getCategories(username, password, "get_series_categories")

    /** The live streams of one category, or of all when [categoryId] is null. */
    suspend fun getStreams(username: String?, password: String?, categoryId: String?): List<LiveStream> =
        api.getLiveStreams(username, password, "get_live_streams", categoryId)

    /** Reads every live stream of the panel one at a time, without holding the list. */
    suspend fun scanLiveStreams(username: String?, password: String?, onStream: (LiveStream) -> Unit) {
        val body = api.getLiveStreamsBody(username, password, "get_live_streams")
        withContext(Dispatchers.IO) {
            body.use {
                val reader = xtreamGson.newJsonReader(it.charStream())
                reader.beginArray()
                while (reader.hasNext()) {
                    onStream(xtreamGson.fromJson(reader, LiveStream::class.java))
                }
                reader.endArray()
            }
        }
    }

    suspend fun getMovies(username: String?, password: String?, categoryId: String?): List<Movie> =
        api.getVodStreams(username, password, "get_vod_streams", categoryId)

    suspend fun getSeries(username: String?, password: String?, categoryId: String?): List<Series> =
        api.getSeries(username, password, "get_series", categoryId)

    suspend fun getMovieInfo(username: String?, password: String?, vodId: Int): MovieInfo =
        api.getVodInfo(username, password, "get_vod_info", vodId)

    suspend fun getSeriesInfo(username: String?, password: String?, seriesId: Int): SeriesInfo =
        api.getSeriesInfo(username, password, "get_series_info", seriesId)

    /** The current and next programmes (the panel's default count when [limit] is null). */
    suspend fun getShortEpg(username: String?, password: String?, streamId: Int, limit: Int? = null): List<EpgProgram> =
        api.getEpg(username, password, "get_short_epg", streamId, limit).listings.orEmpty()

    /** Every programme the panel holds for the stream, past ones included (for catch-up). */
    suspend fun getEpgTable(username: String?, password: String?, streamId: Int): List<EpgProgram> =
        api.getEpg(username, password, "get_simple_data_table", streamId, null).listings.orEmpty()

    /**
     * The catch-up URL of [durationMinutes] from [start] ("yyyy-MM-dd:HH-mm" in the server's zone):
     * host/timeshift/user/pass/minutes/start/streamId.ts; null without credentials.
     */
    fun getCatchupUrl(username: String?, password: String?, streamId: Int, durationMinutes: Int, start: String): String? {
        if (username == null || password == null) return null
        return "$host/timeshift/$username/$password/$durationMinutes/$start/$streamId.ts"
    }
}
