/*
 * Click handlers that record a selected position and then report the chosen value. Id 0 reports
 * the index to onSelect, then passes the state slot to a second callback. Every other id first
 * writes the index into a MutableIntState, then hands a Category (id 1) or a LiveStream (any
 * higher id) to onSelect.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableIntState

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class TvMediaBrowserLambda8 private constructor(private val onSelect: Function1<Any?, Any?>, private val index: Int, private val callback: Any?, private val state: Any?, private val classId: Int) : Function0<Any?> {
    public constructor(onSelect: Function1<*, *>, index: Int, callback: Function1<*, *>, state: Any?) : this(onSelect = onSelect as Function1<Any?, Any?>, index = index, callback = callback, state = state, classId = 0) {
    }

    public constructor(index: Int, onSelect: Function1<*, *>, value: Any?, state: MutableIntState, classId: Int) : this(onSelect = onSelect as Function1<Any?, Any?>, index = index, callback = value, state = state, classId = classId) {
    }

    override fun invoke(): Any? {
        when(classId) {
            0 -> {
                val onChosen = this.callback as Function1<Any?, Any?>
                // The index is reported first, and only then does the stored state object go to
                // the second handler.
                onSelect.invoke(index)
                onChosen.invoke(state)
                return Unit
            }
            1 -> {
                // Writing intValue before calling onSelect means any read of the state inside the
                // handler already sees the new position. For example, index 4 is stored, then the
                // category is passed on.
                val category = this.callback as Category
                (this.state as MutableIntState).intValue = index
                onSelect.invoke(category)
                return Unit
            }
            else -> {
                val stream = this.callback as LiveStream
                (this.state as MutableIntState).intValue = index
                onSelect.invoke(stream)
                return Unit
            }
        }
    }
}
