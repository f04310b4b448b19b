package app.zaldebex.player.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * This is a restart lambda: when Compose recomposes the scope, it calls TvUpdateButton again with
 * the same captured arguments in the same order.
 */
public final /* synthetic */ class TvUpdateButtonKt$$ExternalSyntheticLambda2 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ Modifier f$2;
    public final /* synthetic */ Function0 f$3;
    public final /* synthetic */ int f$4;
    public final /* synthetic */ int f$5;

    public /* synthetic */ TvUpdateButtonKt$$ExternalSyntheticLambda2(String str, boolean z, Modifier modifier, Function0 function0, int i, int i2) {
        this.f$0 = str;
        this.f$1 = z;
        this.f$2 = modifier;
        this.f$3 = function0;
        this.f$4 = i;
        this.f$5 = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).getClass();
        // The lowest bit is set before conversion so the restarted call recomposes. The last int
        // is passed through unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1);
        TvUpdateButtonKt.TvUpdateButton(this.f$0, this.f$1, this.f$2, this.f$3, composerImpl, updateChangedFlags, this.f$5);
        return Unit.INSTANCE;
    }
}
