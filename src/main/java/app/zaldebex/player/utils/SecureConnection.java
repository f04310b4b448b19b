package app.zaldebex.player.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.zaldebex.player.ui.TunnelStateWaiter;

import kotlin.Pair;
import kotlin.Unit;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SecureConnection {
    private static volatile boolean launchResetDone = false;
    /**
     * Starts as ("OFF", null) until something publishes a tunnel state. The tunnel service
     * publishes (state, protocol): "CONNECTED" with "WIREGUARD", "MASQUE" or "SERVER", "OFF", or
     * any other state while it connects.
     */
    public static final MutableStateFlow<Pair<String, String>> tunnelState = StateFlowKt.MutableStateFlow(new Pair<String, String>("OFF", null));
    public static final SecureConnection INSTANCE = new SecureConnection();
    public static final int $stable = 8;

    private SecureConnection() {
    }

    /**
     * This edition has no secure connection of its own: its tunnel is the managed VPN of the
     * "vpn" mode (RelayAccess), so the secure connection's rows and switch stay away.
     */
    public static final boolean available = false;

    public static boolean getAvailable() {
        ZaldebexEdition.INSTANCE.getClass();
        return available;
    }

    public static MutableStateFlow<Pair<String, String>> getTunnelState() {
        return tunnelState;
    }

    /**
     * Completes once the user has authorised the secure connection, that is once isOn holds; the
     * tunnel service saves "enabled" when the authorisation comes back.
     */
    public static CompletableDeferred<Unit> awaitAuthorization(Context context) {
        SharedPreferences prefs = preferences(context);
        CompletableDeferred<Unit> authorized = CompletableDeferredKt.CompletableDeferred(null);
        SharedPreferences.OnSharedPreferenceChangeListener listener = (changed, key) -> {
            if (isOn(context)) {
                authorized.complete(Unit.INSTANCE);
            }
        };
        // The preferences hold their listeners weakly: the completion handler keeps this one
        // alive while someone waits.
        prefs.registerOnSharedPreferenceChangeListener(listener);
        authorized.invokeOnCompletion(cause -> {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
            return Unit.INSTANCE;
        });
        if (isOn(context)) {
            authorized.complete(Unit.INSTANCE);
        }
        return authorized;
    }

    /**
     * Asks the tunnel service to connect again over protocol. The returned wait ends once the
     * tunnel is no longer connected over it, at once when it was not.
     */
    public static TunnelStateWaiter reconnect(Context context, String protocol) {
        // Like turnOff, a refused start is ignored: the wait then ends on the state as it is.
        try {
            context.startService(new Intent("app.zaldebex.legacy5.action.RECONNECT_SECURE_CONNECTION").putExtra("protocol", protocol).setClassName(context.getPackageName(), "app.zaldebex.player.legacy5.SecureConnectionService"));
        } catch (Throwable ignored) {
        }
        return new TunnelStateWaiter(0, protocol);
    }

    /** The wait for the tunnel to be connected over protocol. */
    public static TunnelStateWaiter awaitConnected(String protocol) {
        return new TunnelStateWaiter(1, protocol);
    }

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    public static SharedPreferences preferences(Context context) {
        ZaldebexEdition.INSTANCE.getClass();
        return context.getSharedPreferences("legacy5_secure", Context.MODE_PRIVATE);
    }

    /**
     * Also applies the curfew. An expired curfew turns the setting off and closes streams, so this
     * call can write preferences.
     */
    public static boolean isOn(Context context) {
        SharedPreferences prefs = preferences(context);
        ZaldebexEdition.INSTANCE.getClass();
        VpnCurfew.INSTANCE.getClass();
        // When disabled, any leftover curfew timestamp is removed so it cannot expire a later
        // session early.
        if (!prefs.getBoolean("enabled", false)) {
            if (prefs.contains("curfew_since")) {
                prefs.edit().remove("curfew_since").apply();
            }
            return false;
        } else if (!VpnCurfew.expired(prefs)) {
            return true;
        } else {
            prefs.edit().putBoolean("enabled", false).remove("curfew_since").apply();
            VpnCurfew.closeStreams();
            return false;
        }
    }

    /**
     * The flag is saved and the curfew reset before the service is told to stop. This keeps the
     * setting off even if the service cannot be started.
     */
    public static void turnOff(Context context) {
        SharedPreferences prefs = preferences(context);
        prefs.edit().putBoolean("enabled", false).apply();
        VpnCurfew.INSTANCE.getClass();
        VpnCurfew.reset(prefs);
        // startService can throw, for example under background start limits. That failure is
        // ignored because the saved state is already off.
        try {
            context.startService(new Intent("app.zaldebex.legacy5.action.STOP_SECURE_CONNECTION").setClassName(context.getPackageName(), "app.zaldebex.player.legacy5.SecureConnectionService"));
        } catch (Throwable ignored) {
        }
    }
}
