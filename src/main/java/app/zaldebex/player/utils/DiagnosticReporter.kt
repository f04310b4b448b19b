package app.zaldebex.player.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import app.zaldebex.player.data.local.DEFAULT_ACTIVATION_SERVER_URL
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Playback diagnostics: events and errors of the players and the previous process exit are kept
 * in a file, then uploaded to the diagnostics server, which the "diagnostics_server_url" setting
 * names (default: the activation server's "diagnostics").
 */
object DiagnosticReporter {
    enum class Engine { SYSTEM, EXO }

    enum class Event { OPENING, PREPARED, PLAYING, BUFFERING, COMPLETED, CLOSED }

    const val PREFS = "diagnostics"
    const val SERVER_URL_KEY = "diagnostics_server_url"

    @Volatile
    private var appContext: Context? = null

    /** Set by the application at start; until then nothing is kept. */
    fun install(context: Context) {
        appContext = context.applicationContext
    }

    private fun pending(context: Context) = File(context.filesDir, "diagnostics/pending.log")

    @Synchronized
    private fun record(line: String) {
        val file = pending(appContext ?: return)
        file.parentFile?.mkdirs()
        file.appendText("${System.currentTimeMillis()} $line\n")
    }

    @JvmStatic
    fun event(engine: Engine, event: Event) = record("$engine $event")

    @JvmStatic
    fun playbackError(engine: Engine, code: Int, extra: Int = 0, throwable: Throwable? = null) =
        record("$engine ERROR $code $extra ${throwable?.javaClass?.simpleName.orEmpty()}".trimEnd())

    /** Keeps the reason the previous run of the app ended, once (Android 11 and later). */
    @JvmStatic
    fun collectPreviousExit() {
        val context = appContext ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        val manager = context.getSystemService(ActivityManager::class.java) ?: return
        val exit = manager.getHistoricalProcessExitReasons(context.packageName, 0, 1).firstOrNull() ?: return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (exit.timestamp <= prefs.getLong("last_exit", 0L)) return
        prefs.edit().putLong("last_exit", exit.timestamp).apply()
        record("EXIT ${exit.reason} ${exit.description.orEmpty()}".trimEnd())
    }

    /** Sends what is kept to the diagnostics server; it is dropped once the server took it. */
    @JvmStatic
    @Synchronized
    fun uploadPending() {
        val context = appContext ?: return
        val file = pending(context)
        if (!file.exists() || file.length() == 0L) return
        val url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SERVER_URL_KEY, null)
            ?.takeIf { it.isNotBlank() } ?: (DEFAULT_ACTIVATION_SERVER_URL + "diagnostics")
        val request = Request.Builder().url(url)
            .post(file.readText().toRequestBody("text/plain; charset=utf-8".toMediaType())).build()
        OkHttpClient.Builder().withLegacyZaldebexTrust(context).build().newCall(request).execute().use { response ->
            if (response.isSuccessful) file.delete()
        }
    }
}
