/*
 * Emits the next overlay text scale through onScaleChange; classId 0 and unknown ids defer to
 * nextLiveOverlayTextScale, while classId 1 steps down 1.3, 1.15, 1.0, 0.9 and wraps back to 1.3.
 */
package app.zaldebex.player.ui.settings

class LiveOverlayTextScaleStep(val scale: Float, val classId: Int, val onScaleChange: (Any) -> Unit) : () -> Unit {
    override fun invoke() {
        when (this.classId) {
            0 -> onScaleChange.invoke(nextLiveOverlayTextScale(scale))
            1 -> {
                val scale = if (this.scale < 0.95f) 1.3f else if (this.scale < 1.08f) 0.9f else if (this.scale < 1.22f) 1.0f else 1.15f
                onScaleChange.invoke(scale)
            }
            else -> onScaleChange.invoke(nextLiveOverlayTextScale(scale))
        }
    }
}
