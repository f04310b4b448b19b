package app.zaldebex.player.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import app.zaldebex.player.MainActivityLambda179
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** The relay list asked when the "relay_list_url" preference names none. */
const val DEFAULT_RELAY_LIST_URL = "https://relays.uhdplus.example/relays"

/**
 * How the app reaches the panel: "vpn" (the managed tunnel), "relay" (a relay server) or "off".
 *
 * The relay list (GET, the "relay_list_url" key of the "zaldebex_server" preferences, default
 * [DEFAULT_RELAY_LIST_URL]) answers `{"tunnel": bool, "relays": [{"server": "host:port",
 * "label": string}]}`: whether this device may use the tunnel, and the relays on offer. A relay is
 * an HTTP proxy; in relay mode every HTTP connection of the app goes through the chosen one.
 */
object RelayAccess {
    const val PREFS = "zaldebex_server"
    const val LIST_URL_KEY = "relay_list_url"

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The modes this device may use; none known, no mode to choose. */
    val modes = mutableStateOf<List<String>>(emptyList())

    /** The relay servers on offer, and the name shown for each. */
    val servers = mutableStateOf<List<String>>(emptyList())
    val serverLabels = mutableStateOf<Map<String, String>>(emptyMap())

    /** Whether the relay list grants the tunnel ("vpn" mode); null until it answered. */
    val tunnelGranted = mutableStateOf<Boolean?>(null)

    fun mode(context: Context): String = preferences(context).getString("mode", null) ?: "off"

    fun setMode(context: Context, mode: String) {
        preferences(context).edit().putString("mode", mode).apply()
        apply(context)
    }

    /** The relay server chosen last ("relay_server"), or null. */
    fun server(context: Context): String? = preferences(context).getString("relay_server", null)

    /**
     * Puts the saved mode and server in force: in relay mode the chosen relay (the first one when
     * none was chosen) becomes the HTTP proxy of the whole app, through the system proxy
     * properties that the default proxy selector reads on each connection; in "vpn" mode the
     * managed VPN starts once its consent was given; otherwise the app connects directly.
     */
    fun apply(context: Context) {
        val mode = mode(context)
        val relay = if (mode == "relay") server(context) ?: servers.value.firstOrNull() else null
        val host = relay?.substringBeforeLast(':')?.takeIf { it.isNotBlank() }
        val port = relay?.substringAfterLast(':')?.toIntOrNull()
        for (scheme in listOf("http", "https")) {
            if (host != null && port != null) {
                System.setProperty("$scheme.proxyHost", host)
                System.setProperty("$scheme.proxyPort", port.toString())
            } else {
                System.clearProperty("$scheme.proxyHost")
                System.clearProperty("$scheme.proxyPort")
            }
        }
        val vpn = Intent(context, ManagedVpnService::class.java)
        if (mode != "vpn") {
            if (ManagedVpnService.running) runCatching { context.stopService(vpn) }
        } else if (!ManagedVpnService.running && VpnService.prepare(context) == null) {
            // Consent was given before: start as a granted result would. Otherwise
            // ManagedVpnConsent asks for it when the screen resumes.
            MainActivityLambda179(context, 3).invoke(ActivityResult(Activity.RESULT_OK, null))
        }
    }

    /** Reads the relay list once the UI is shown, then puts the saved choice in force. */
    @Composable
    fun Track(context: Context) {
        LaunchedEffect(context) {
            apply(context)
            refresh(context)
            apply(context)
        }
    }

    private suspend fun refresh(context: Context) {
        val url = preferences(context).getString(LIST_URL_KEY, null)?.takeIf { it.isNotBlank() } ?: DEFAULT_RELAY_LIST_URL
        val answer = withContext(Dispatchers.IO) {
            try {
                // Asked directly: the relay list must answer whatever relay is in force.
                val client = OkHttpClient.Builder().proxy(Proxy.NO_PROXY).callTimeout(15, TimeUnit.SECONDS).build()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) JSONObject(response.body?.string().orEmpty()) else null
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
        } ?: return
        val relays = answer.optJSONArray("relays")
        val labels = LinkedHashMap<String, String>()
        for (i in 0 until (relays?.length() ?: 0)) {
            val relay = relays!!.optJSONObject(i) ?: continue
            val server = relay.optString("server").takeIf { it.isNotBlank() } ?: continue
            labels[server] = relay.optString("label").ifBlank { "RELAIS" }
        }
        val tunnel = answer.optBoolean("tunnel", false)
        tunnelGranted.value = tunnel
        serverLabels.value = labels
        servers.value = labels.keys.toList()
        modes.value = buildList {
            if (tunnel) add("vpn")
            if (labels.isNotEmpty()) add("relay")
            if (isNotEmpty()) add("off")
        }
    }
}
