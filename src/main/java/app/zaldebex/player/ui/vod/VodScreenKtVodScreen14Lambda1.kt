/*
 * Keeps focusedIndex pointing inside visibleMovies as a suspend block of two arguments. create
 * builds a fresh instance with the same list, state and classId, and invoke creates one and runs
 * invokeSuspend at once; invokeSuspend never suspends. Branches 0 and 3 reset any out-of-range
 * focus to 0, even for an empty list. Branches 1 and 2 keep a valid focus or fall back to 0, and
 * they store -1 when the list is empty.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableIntState

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class VodScreenKtVodScreen14Lambda1(
    private val visibleMovies: List<*>,
    private val focusedIndex: MutableIntState,
    completion: Continuation<*>?,
    private val classId: Int,
) : SuspendLambda(2, completion as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    /**
     * The value argument is unused; only completion differs between the instances that this
     * creates.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (classId) {
            0 -> return VodScreenKtVodScreen14Lambda1(visibleMovies, focusedIndex, completion, 0) as Continuation<Unit>
            1 -> return VodScreenKtVodScreen14Lambda1(visibleMovies, focusedIndex, completion, 1) as Continuation<Unit>
            2 -> return VodScreenKtVodScreen14Lambda1(visibleMovies, focusedIndex, completion, 2) as Continuation<Unit>
            else -> return VodScreenKtVodScreen14Lambda1(visibleMovies, focusedIndex, completion, 3) as Continuation<Unit>
        }
    }

    /**
     * The return value of invokeSuspend is discarded, and Unit is always returned.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        when (classId) {
            0 -> {
                (create(scope, completion as Continuation<*>) as VodScreenKtVodScreen14Lambda1)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }

            1 -> {
                (create(scope, completion as Continuation<*>) as VodScreenKtVodScreen14Lambda1)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }

            2 -> {
                (create(scope, completion as Continuation<*>) as VodScreenKtVodScreen14Lambda1)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }

            else -> {
                (create(scope, completion as Continuation<*>) as VodScreenKtVodScreen14Lambda1)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // -1 is the value that branches 1 and 2 store when the list is empty.
        var index = -1
        when (classId) {
            0 -> {
                // This rethrows a failed result before the state is touched.
                result.getOrThrow()
                // Reset the focus when it points outside the visible list
                val size = visibleMovies.size
                val current = focusedIndex.intValue
                // For example, with size 3 a focus of 5 or -1 becomes 0 and a focus of 2 is kept;
                // with size 0, every focus becomes 0.
                if (current < 0 || current >= size) {
                    focusedIndex.intValue = 0
                }
                return Unit
            }

            1 -> {
                result.getOrThrow()
                // Keep a valid focus, fall back to the first item, or -1 for an empty list
                if (!visibleMovies.isEmpty()) {
                    val size = visibleMovies.size
                    val current = focusedIndex.intValue
                    if (current >= 0 && current < size) {
                        index = focusedIndex.intValue
                    } else {
                        index = 0
                    }
                }
                focusedIndex.intValue = index
                return Unit
            }

            2 -> {
                result.getOrThrow()
                // This follows the same rule as branch 1.
                if (!visibleMovies.isEmpty()) {
                    val size = visibleMovies.size
                    val current = focusedIndex.intValue
                    if (current >= 0 && current < size) {
                        index = focusedIndex.intValue
                    } else {
                        index = 0
                    }
                }
                focusedIndex.intValue = index
                return Unit
            }

            else -> {
                result.getOrThrow()
                val size = visibleMovies.size
                val current = focusedIndex.intValue
                // This is the same reset as branch 0, so an empty list also leaves the focus at 0.
                if (current < 0 || current >= size) {
                    focusedIndex.intValue = 0
                }
                return Unit
            }
        }
    }
}
