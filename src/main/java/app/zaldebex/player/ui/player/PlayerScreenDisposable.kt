/*
 * Supplies a dispose result for a player-screen effect. Each constructor only records classId (1
 * with an activity alone, 0 with an added float), keeps neither argument, and dispose does
 * nothing.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

class `PlayerScreenKt$PlayerScreen$lambda$182$lambda$181$$inlined$onDispose$1` : DisposableEffectResult {
    @JvmField val classId: Int

    constructor(activity: Activity) {
        classId = 1
    }

    constructor(activity: Activity, value: Float) {
        classId = 0
    }

    // Neither variant has anything to release.
    override fun dispose() {}
}
