/*
 * Stand-in for the secure connection's tunnel service (app.zaldebex.player.legacy5.SecureConnectionService,
 * outside this code): not the tunnel. It saves the user's authorisation in the secure connection's
 * preferences ("enabled", as the service does once the user allowed the VPN) and reports the
 * tunnel up or down through SecureConnection.tunnelState, the state the app waits on.
 */
package app.zaldebex.stubs;

import android.content.Context;

import app.zaldebex.player.utils.SecureConnection;

import kotlin.Pair;

public final class TunnelStandIn {
    private TunnelStandIn() {
    }

    /** The user allowed the secure connection. */
    public static void authorize(Context context) {
        SecureConnection.preferences(context).edit().putBoolean("enabled", true).commit();
    }

    /** The tunnel is connected over protocol ("WIREGUARD", "MASQUE" or "SERVER"). */
    public static void up(String protocol) {
        SecureConnection.tunnelState.setValue(new Pair<>("CONNECTED", protocol));
    }

    /** The tunnel is down. */
    public static void down() {
        SecureConnection.tunnelState.setValue(new Pair<>("OFF", null));
    }
}
