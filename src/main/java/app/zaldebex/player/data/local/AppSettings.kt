/*
 * Keeps the app's settings in one Preferences DataStore, exposing each as a Flow and writing
 * through suspend setters that run store.edit. Boolean flags read as their default until written.
 * The activation license is stored as a code plus an optional expiry and cleared as a pair. Usage
 * counters are int keys built from a prefix and ids, gathered back into maps by stripping that
 * prefix. The live stream format is probed once per host over the network and then cached under a
 * per-host key.
 */
package app.zaldebex.player.data.local

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import app.zaldebex.player.utils.ZaldebexEdition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

const val DEFAULT_ACTIVATION_SERVER_URL = "https://api.activation.example/"

// Reading these defaults initializes ZaldebexEdition; both are always enabled.
val LIVE_RECENT_GROUP_DEFAULT: Boolean
    get() {
        ZaldebexEdition
        return true
    }

val LIVE_PREVIEW_DEFAULT: Boolean
    get() {
        ZaldebexEdition
        return true
    }

/**
 * The delegate must stay top-level so the process holds a single DataStore for the "app_settings"
 * file, which DataStore requires.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")

/** An activation the activation server granted to this device. */
data class ActivationLicense(val code: String, val expiresAtMillis: Long?)

/** The app's settings, kept in the "app_settings" DataStore. */
class AppSettings(context: Context) {
    // Taking the application context means an AppSettings never holds on to an activity passed in.
    private val store = context.applicationContext.dataStore

    // An absent key yields the default, and the flow emits again after every change to the store,
    // not only to this key.
    private fun flag(key: Preferences.Key<Boolean>, default: Boolean): Flow<Boolean> =
        store.data.map { it[key] ?: default }

    // Runs as one edit transaction and returns once the change is written.
    private suspend fun <T> set(key: Preferences.Key<T>, value: T) {
        store.edit { it[key] = value }
    }

    val livePlayerListEnabled: Flow<Boolean> = flag(LIVE_PLAYER_LIST, true)
    val liveRecentGroupEnabled: Flow<Boolean> = flag(LIVE_RECENT_GROUP, LIVE_RECENT_GROUP_DEFAULT)
    val liveQualitySort: Flow<Boolean> = flag(LIVE_QUALITY_SORT, true)
    val livePreviewEnabled: Flow<Boolean> = flag(LIVE_PREVIEW, LIVE_PREVIEW_DEFAULT)

    suspend fun setLivePlayerListEnabled(enabled: Boolean) = set(LIVE_PLAYER_LIST, enabled)
    suspend fun setLiveRecentGroupEnabled(enabled: Boolean) = set(LIVE_RECENT_GROUP, enabled)
    suspend fun setLiveQualitySort(enabled: Boolean) = set(LIVE_QUALITY_SORT, enabled)

    // Emits null unless a code is stored; a stored code without an expiry gives expiresAtMillis
    // null.
    val activationLicense: Flow<ActivationLicense?> = store.data.map { prefs ->
        prefs[ACTIVATION_CODE]?.let { ActivationLicense(it, prefs[ACTIVATION_EXPIRES_AT]) }
    }

    suspend fun setActivationLicense(license: ActivationLicense?) {
        store.edit { prefs ->
            if (license == null) {
                prefs.remove(ACTIVATION_CODE)
                prefs.remove(ACTIVATION_EXPIRES_AT)
            } else {
                prefs[ACTIVATION_CODE] = license.code
                // Removing the old expiry when the new license has none stops a previous license's
                // expiry from sticking to the new code.
                license.expiresAtMillis?.let { prefs[ACTIVATION_EXPIRES_AT] = it } ?: prefs.remove(ACTIVATION_EXPIRES_AT)
            }
        }
    }

    /** Counts kept under one key prefix, by the rest of the key. */
    private fun counts(prefix: String): Flow<Map<String, Int>> = store.data.map { prefs ->
        prefs.asMap().entries
            .filter { it.key.name.startsWith(prefix) }
            .associate { it.key.name.removePrefix(prefix) to (it.value as Int) }
    }

    // Reading and incrementing inside one edit keeps concurrent calls from losing counts; a
    // missing key starts at 0, so the first call stores 1.
    private suspend fun count(name: String) {
        val key = intPreferencesKey(name)
        store.edit { it[key] = (it[key] ?: 0) + 1 }
    }

    /** How often each channel was played, keyed "playlistId:streamId". */
    val channelUsage: Flow<Map<String, Int>> = counts(CHANNEL_USAGE_PREFIX)

    // For example, playlist 3 and stream 42 give key "channel_usage_3:42", which channelUsage
    // reports as "3:42".
    suspend fun recordChannelUsage(playlistId: Int, streamId: Int) = count("$CHANNEL_USAGE_PREFIX$playlistId:$streamId")

    /** How often each live category was opened, keyed "playlistId:categoryId". */
    val liveCategoryUsage: Flow<Map<String, Int>> = counts(CATEGORY_USAGE_PREFIX)

    suspend fun recordLiveCategoryUsage(playlistId: Int, categoryId: String) = count("$CATEGORY_USAGE_PREFIX$playlistId:$categoryId")

    /**
     * The live format ("hls" or "ts") the server of [url] answers with. Found once per host by
     * reading the start of the stream, then kept.
     */
    suspend fun detectedLiveFormat(url: String): String? {
        // A URL that does not parse returns null without any network call.
        val host = url.toHttpUrlOrNull()?.host ?: return null
        val key = stringPreferencesKey("live_format_$host")
        // A cached or manually set format is returned at once, so the probe runs only while the
        // host has no stored entry.
        store.data.first()[key]?.let { return it }
        // A failed request, a non-success status or any thrown error gives null, nothing is saved,
        // and the next call probes again.
        val format = withContext(Dispatchers.IO) {
            runCatching {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    // Waits until up to seven bytes, the length of "#EXTM3U", are buffered, then
                    // reads them without consuming the stream.
                    val head = response.body?.source()?.let { it.request(7); it.buffer.snapshot().utf8() }
                    // Anything else, including an empty or missing body, counts as "ts".
                    if (head?.startsWith("#EXTM3U") == true) "hls" else "ts"
                }
            }.getOrNull()
        } ?: return null
        set(key, format)
        return format
    }

    /** Keeps [format] as the live format of the server at [host], in place of a detected one. */
    suspend fun setLiveFormat(host: String, format: String) = set(stringPreferencesKey("live_format_$host"), format)

    // Renaming a key orphans values already stored under it; neither usage prefix may begin any
    // other key name, or counts would pick that key up.
    private companion object {
        val LIVE_PLAYER_LIST = booleanPreferencesKey("live_player_list_enabled")
        val LIVE_RECENT_GROUP = booleanPreferencesKey("live_recent_group_enabled")
        val LIVE_QUALITY_SORT = booleanPreferencesKey("live_quality_sort")
        val LIVE_PREVIEW = booleanPreferencesKey("live_preview_enabled")
        val ACTIVATION_CODE = stringPreferencesKey("activation_code")
        val ACTIVATION_EXPIRES_AT = longPreferencesKey("activation_expires_at")
        const val CHANNEL_USAGE_PREFIX = "channel_usage_"
        const val CATEGORY_USAGE_PREFIX = "live_category_usage_"
    }
}
