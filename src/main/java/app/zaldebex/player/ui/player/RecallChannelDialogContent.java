/*
 * Keeps what one dialog call received so Compose can replay that call when its scope is
 * invalidated; the int arguments fix the changed mask and a variant, and both switch branches make
 * the same call.
 */
package app.zaldebex.player.ui.player;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for Compose. It calls RemoteSeekKt.RecallChannelDialog again with the captured
 * channels and callbacks and the composer passed in.
 */
public final class RecallChannelDialogContent implements Function2 {
    public final int variant;
    public final List channels;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    public final int changed;

    /**
     * Argument order is channels, onDismiss, onSelect, changed, variant; the variant is read only
     * by the switch in invoke.
     */
    public RecallChannelDialogContent(List channels, Function0 onDismiss, Function1 onSelect, int changed, int variant) {
        this.variant = variant;
        this.channels = channels;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object obj2) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        int changed = this.changed;
        Function1 onSelect = this.onSelect;
        Function0 onDismiss = this.onDismiss;
        List channels = this.channels;
        switch (variant) {
            case 0:
                // The second argument must be a Number; its value is read and discarded, so a
                // non-number fails with ClassCastException.
                ComposerImpl composerImpl = (ComposerImpl) composer;
                ((Number) obj2).intValue();
                // OR-ing in 1 sets the lowest bit of the changed mask before updateChangedFlags,
                // so a mask of 4 becomes 5, the bit Compose uses to force the replay to recompose
                // rather than skip.
                RemoteSeekKt.RecallChannelDialog(channels, onDismiss, onSelect, composerImpl, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            default:
                ComposerImpl composerImpl2 = (ComposerImpl) composer;
                ((Number) obj2).intValue();
                RemoteSeekKt.RecallChannelDialog(channels, onDismiss, onSelect, composerImpl2, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
        }
    }
}
