package app.zaldebex.player.utils

import android.content.Context
import androidx.compose.runtime.mutableStateOf

/** How the app reaches the panel: "vpn" (the managed tunnel), "relay" (a relay server) or "off". */
object RelayAccess {
    private fun preferences(context: Context) =
        context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE)

    /** The modes this device may use; none known, no mode to choose. */
    val modes = mutableStateOf<List<String>>(emptyList())

    /** The relay servers on offer, and the name shown for each. */
    val servers = mutableStateOf<List<String>>(emptyList())
    val serverLabels = mutableStateOf<Map<String, String>>(emptyMap())

    /** The relay server in use, as [apply] last put it in force; null outside relay mode. */
    val activeServer = mutableStateOf<String?>(null)

    fun mode(context: Context): String = preferences(context).getString("mode", null) ?: "off"

    fun setMode(context: Context, mode: String) {
        preferences(context).edit().putString("mode", mode).apply()
        apply(context)
    }

    /** The relay server chosen last ("relay_server"), or null. */
    fun server(context: Context): String? = preferences(context).getString("relay_server", null)

    /** Puts the saved mode and server in force. */
    fun apply(context: Context) {
        activeServer.value = if (mode(context) == "relay") server(context) ?: servers.value.firstOrNull() else null
    }
}
