package app.zaldebex.player;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The activity's content: the app theme around AppNavigation, with the view-model factory. */
public final class MainActivity$$ExternalSyntheticLambda0 implements Function2<Composer, Integer, Unit> {
    public final ViewModelProvider.Factory f$0;
    public final int f$1;

    public MainActivity$$ExternalSyntheticLambda0(ViewModelProvider.Factory factory, int id) {
        this.f$0 = factory;
        this.f$1 = id;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // Skips when the composer says nothing this lambda reads has changed.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            MainActivityKt.MainActivityContent(this.f$0, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
