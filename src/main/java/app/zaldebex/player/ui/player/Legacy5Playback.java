/*
 * Playback setup hooks that accept a buffer array, a context or a Media3 builder, yet each one
 * only calls getEnabled, which touches ZaldebexEdition.INSTANCE so that class initialises; no
 * argument is read or changed.
 */
package app.zaldebex.player.ui.player;

import android.content.Context;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import app.zaldebex.player.utils.ZaldebexEdition;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class Legacy5Playback {
    /**
     * Audio MIME strings for MPEG audio (plain, layer 1, layer 2), AC-3 and E-AC-3; set lookups
     * match exact strings only.
     */
    public static final Set PLATFORM_BLOCKED_AUDIO = ArraysKt.toSet(new String[]{"audio/mpeg", "audio/mpeg-L1", "audio/mpeg-L2", "audio/ac3", "audio/eac3"});

    public static void adjustBuffer(int[] buffers) {
        getEnabled();
    }

    public static void httpDataSourceFactory(Context context) {
        getEnabled();
    }

    public static void getEnabled() {
        // Touching INSTANCE forces ZaldebexEdition to initialise. Nothing is read from it.
        ZaldebexEdition.INSTANCE.getClass();
    }

    public static void applyBufferBytes(DefaultLoadControl.Builder builder) {
        getEnabled();
    }

    public static void applyTrackPreferences(DefaultTrackSelector.Parameters.Builder builder) {
        getEnabled();
    }

    public static void renderersFactory(Context context) {
        // Dereferencing the context makes a null context throw here, the only hook that touches
        // its argument.
        context.getClass();
        getEnabled();
    }
}
