package app.zaldebex.player.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import kotlin.Pair;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SecureConnection {
    private static volatile boolean launchResetDone = false;
    /**
     * Starts as ("OFF", null) until something publishes a tunnel state.
     */
    private static final MutableStateFlow tunnelState = StateFlowKt.MutableStateFlow(new Pair("OFF", null));
    public static final SecureConnection INSTANCE = new SecureConnection();
    public static final int $stable = 8;

    private SecureConnection() {
    }

    public static void getAvailable() {
        ZaldebexEdition.INSTANCE.getClass();
    }

    public static MutableStateFlow getTunnelState() {
        return tunnelState;
    }

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    public static SharedPreferences preferences(Context context) {
        ZaldebexEdition.INSTANCE.getClass();
        return context.getSharedPreferences("legacy5_secure", 0);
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
