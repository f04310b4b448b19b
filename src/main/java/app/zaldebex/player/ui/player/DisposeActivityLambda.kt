/*
 * A DisposableEffect body that ignores its scope and only returns a dispose result built from the
 * captured activity and brightness value.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class DisposeActivityLambda(
    private val activity: Activity,
    private val brightness: Float,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return `PlayerScreenKt$PlayerScreen$lambda$182$lambda$181$$inlined$onDispose$1`(activity, brightness)
    }
}
