/*
 * Re-runs TvUpdateButton with the captured label, primary flag, modifier, click action and flag
 * ints, taking only the composer as live input.
 */
package app.zaldebex.player.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class TvUpdateButtonKt$$ExternalSyntheticLambda2 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ Modifier f$2;
    public final /* synthetic */ Function0 f$3;
    public final /* synthetic */ int f$4;
    public final /* synthetic */ int f$5;

    public /* synthetic */ TvUpdateButtonKt$$ExternalSyntheticLambda2(String label, boolean primary, Modifier modifier, Function0 onClick, int changed, int defaults) {
        this.f$0 = label;
        this.f$1 = primary;
        this.f$2 = modifier;
        this.f$3 = onClick;
        this.f$4 = changed;
        this.f$5 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changed).getClass();
        // ORs in 1, the force bit of Compose change flags, then lets updateChangedFlags normalise
        // the rest of the captured flags before the call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1);
        // f$5 passes the default mask unchanged, so parameters left at their defaults in the first
        // call stay defaulted on the rerun.
        TvUpdateButtonKt.TvUpdateButton(this.f$0, this.f$1, this.f$2, this.f$3, composerImpl, updateChangedFlags, this.f$5);
        return Unit.INSTANCE;
    }
}
