package app.zaldebex.player.utils

import android.content.Context

/** How the app reaches the panel: "vpn" (the managed tunnel), "relay" (a relay server) or "off". */
object RelayAccess {
    private fun preferences(context: Context) =
        context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE)

    fun mode(context: Context): String = preferences(context).getString("mode", null) ?: "off"
}
