/*
 * Holds the quick menu's global state as Compose snapshot values, so composables that read them
 * recompose when they change. open and close flip isOpen only on a real transition and count each
 * one in openCount or closedCount. open also requires eligibility: at least one screen counted and
 * no restart pending. The other counters and flags carry no logic here.
 */
package app.zaldebex.player.ui;

import android.util.Log;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class QuickMenu {
    public static final MutableState<Boolean> isOpen;
    public static final MutableState<String> restarting;
    public static final MutableIntState closedCount;
    public static final MutableIntState openCount;
    public static final MutableState<Boolean> applying;
    public static final MutableIntState appliedCount;
    public static final MutableIntState screens;
    public static final MutableIntState players;

    static {
        Boolean bool = Boolean.FALSE;
        // neverEqualPolicy makes every set notify readers, even when the new value equals the old
        // one.
        isOpen = new ParcelableSnapshotMutableState(bool, SnapshotStateKt.neverEqualPolicy());
        restarting = new ParcelableSnapshotMutableState(null, SnapshotStateKt.neverEqualPolicy());
        closedCount = new ParcelableSnapshotMutableIntState(0);
        openCount = new ParcelableSnapshotMutableIntState(0);
        applying = new ParcelableSnapshotMutableState(bool, SnapshotStateKt.neverEqualPolicy());
        appliedCount = new ParcelableSnapshotMutableIntState(0);
        screens = new ParcelableSnapshotMutableIntState(0);
        players = new ParcelableSnapshotMutableIntState(0);
    }

    /**
     * Does nothing when already closed, so the reason is logged, and closedCount raised, only on
     * real closes.
     */
    public static void close(String reason) {
        if (isOpen.getValue().booleanValue()) {
            Log.i("ZaldebexMenu", "close ".concat(reason));
        } else {
            return;
        }
        isOpen.setValue(Boolean.FALSE);
        MutableIntState counter = closedCount;
        counter.setIntValue(counter.getIntValue() + 1);
    }

    public static void open() {
        // An ineligible or already open menu is left as it is, and openCount is unchanged.
        if (!getEligible() || isOpen.getValue().booleanValue()) {
            return;
        }
        MutableIntState counter = openCount;
        counter.setIntValue(counter.getIntValue() + 1);
        isOpen.setValue(Boolean.TRUE);
    }

    public static boolean getEligible() {
        return screens.getIntValue() > 0 && restarting.getValue() == null;
    }
}
