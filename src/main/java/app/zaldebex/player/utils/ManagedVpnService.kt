package app.zaldebex.player.utils

import android.content.Intent
import android.net.VpnService

/** The managed VPN of the "vpn" mode; [running] while it is started. */
class ManagedVpnService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        running = true
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    companion object {
        @Volatile
        @JvmStatic
        var running: Boolean = false
    }
}
