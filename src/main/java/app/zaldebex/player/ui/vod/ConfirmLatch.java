package app.zaldebex.player.ui.vod;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function0;

/**
 * Runs onConfirm only on a confirm key's release, and only if this latch saw that key's first
 * press.
 */
public final class ConfirmLatch {
    public boolean armed;

    public final boolean handle(KeyEvent event, Function0 onChoose, Function0 onConfirm) {
        // Other keys return false so they pass through to other handlers.
        if (!TvMediaBrowserKt.getConfirmKeys().contains(Integer.valueOf(event.getKeyCode()))) {
            return false;
        }
        int action = event.getAction();
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Auto-repeat downs do not re-arm the latch,
        // and a release with no recorded press does nothing.
        if (action != KeyEvent.ACTION_DOWN) {
            if (action == KeyEvent.ACTION_UP && this.armed) {
                this.armed = false;
                onConfirm.invoke();
            }
        } else if (event.getRepeatCount() == 0) {
            this.armed = true;
        }
        // Confirm keys are always consumed, including their down and repeat events.
        return true;
    }

    /** Fires the press this latch saw: true once, then it waits for a new press. */
    public final boolean fire() {
        if (!this.armed) {
            return false;
        }
        this.armed = false;
        return true;
    }

    /** Forgets a press, so its release fires nothing (focus left the zone meanwhile). */
    public final void reset() {
        this.armed = false;
    }
}
