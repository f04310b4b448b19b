/*
 * Fills a lazy list scope with one item per element of the stored list. It builds a content-type
 * function and an item-content object from the list, then registers size items with no key and
 * wraps the item content in a composable lambda. The int, callback, flag, two floats and long are
 * passed through to the item content and are not read here.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`

public final class PlayerScreenKtExternalSyntheticLambda6(
    list: List<*>,
    number: Int,
    callback: Function1<*, *>,
    flag: Boolean,
    firstFloat: Float,
    secondFloat: Float,
    longValue: Long
) : Function1<Any?, Any?> {
    @JvmField
    public val `f$0`: List<*> = list

    @JvmField
    public val `f$1`: Int = number

    @JvmField
    public val `f$3`: Function1<*, *> = callback

    @JvmField
    public val `f$4`: Boolean = flag

    @JvmField
    public val `f$5`: Float = firstFloat

    @JvmField
    public val `f$6`: Float = secondFloat

    @JvmField
    public val `f$7`: Long = longValue

    override fun invoke(scope: Any?): Any? {
        val content = scope as LazyListIntervalContent
        val list = `f$0`
        val size = list.size
        // Content type of each indexed item
        val contentType = `GlobalSnapshot$1$1$1`(3, list)
        val itemContent =
            `PlayerScreenKt$LiveChannelOverlay$lambda$324$lambda$323$lambda$315$lambda$314$lambda$313$$inlined$itemsIndexed$default$3`(
                list, `f$1`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`
            )
        // The item count comes from the list size taken above, so an empty list registers zero
        // items and draws nothing.
        content.items(size, null, contentType, ComposableLambdaImpl(-1091073711, itemContent, true))
        return Unit
    }
}
