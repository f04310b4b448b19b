/*
 * One Function1 serves roles picked by variant: variant 0 tests a Compose key event and returns a
 * boxed boolean, and every other variant takes focus properties, marks the node unfocusable and
 * returns Unit.
 */
package app.zaldebex.player.ui.player;

import android.view.KeyEvent;

import androidx.compose.ui.focus.FocusProperties;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RecallChannelDialogHandler implements Function1 {
    /**
     * Shared instance with variant 0, the key-event test.
     */
    public static final RecallChannelDialogHandler INSTANCE = new RecallChannelDialogHandler(0);
    public final int variant;

    public RecallChannelDialogHandler(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                // Long press (at least 500 ms) on the back key
                KeyEvent nativeKeyEvent = ((androidx.compose.ui.input.key.KeyEvent) obj).getNativeKeyEvent();
                // The held time is event time minus down time in milliseconds; down at 1000 and
                // event at 1600 give 600, so true is returned, while 499 or any other key gives
                // false.
                if (nativeKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && nativeKeyEvent.getEventTime() - nativeKeyEvent.getDownTime() >= 500L) {
                    return true;
                }
                return false;
            case 1:
                FocusProperties focusProperties = (FocusProperties) obj;
                focusProperties.getClass();
                focusProperties.setCanFocus(false);
                return unit;
            default:
                FocusProperties focusProperties2 = (FocusProperties) obj;
                focusProperties2.getClass();
                focusProperties2.setCanFocus(false);
                return unit;
        }
    }
}
