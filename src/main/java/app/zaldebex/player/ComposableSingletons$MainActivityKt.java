/*
 * Builds once, when the class loads, one shared composable lambda with key -1365806296 that wraps
 * a single lambda object and is created with its flag set to false.
 */
package app.zaldebex.player;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$MainActivityKt {
    public static final ComposableLambdaImpl _lambda$_1365806296;

    static {
        ComposableLambdaImpl composableLambdaImpl;
        ComposableSingletons$MainActivityKt$$ExternalSyntheticLambda0 singletonLambda = new ComposableSingletons$MainActivityKt$$ExternalSyntheticLambda0();
        composableLambdaImpl = new ComposableLambdaImpl(-1365806296, singletonLambda, false);
        _lambda$_1365806296 = composableLambdaImpl;
    }
}
