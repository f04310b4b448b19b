/*
 * Re-runs the player screen from a full captured snapshot of its inputs. An instance stores the
 * texts, flags, numbers, lists, actions and handlers of one PlayerScreen call, and invoking it
 * with a composer calls PlayerScreen again with exactly those values. Only the composer is taken
 * from the call.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

/**
 * Constructor parameters are listed in the same order PlayerScreen takes them, and invoke passes
 * them positionally. Any parameter added to or moved in PlayerScreen needs the same change here.
 * Because many neighbours share a type, such as the Function1 handlers or the lists, a shift would
 * still compile yet hand values to the wrong slots.
 */
class PlayerScreenLambda12(
    val firstText: String,
    val firstFlag: Boolean,
    val secondText: String,
    val thirdText: String,
    val fourthText: String,
    val longValue: Long,
    val fifthText: String,
    val pairHandler: Function2<Any?, Any?, Any?>,
    val firstAction: Function0<Any?>,
    val firstHandler: Function1<Any?, Any?>,
    val secondHandler: Function1<Any?, Any?>,
    val firstList: List<Any?>,
    val thirdHandler: Function1<Any?, Any?>,
    val secondList: List<Any?>,
    val thirdList: List<Any?>,
    val fourthList: List<Any?>,
    val fifthList: List<Any?>,
    val sixthText: String,
    val secondFlag: Boolean,
    val floatValue: Float,
    val intValue: Int,
    val thirdFlag: Boolean,
    val secondAction: Function0<Any?>,
    val fourthHandler: Function1<Any?, Any?>,
    val fifthHandler: Function1<Any?, Any?>,
    val sixthHandler: Function1<Any?, Any?>,
    val thirdAction: Function0<Any?>,
    val seventhHandler: Function1<Any?, Any?>,
    val sixthList: List<Any?>,
    val fourthAction: Function0<Any?>,
    val fifthAction: Function0<Any?>,
    unused: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Only firstArg is used, cast to the composer; secondArg never reaches PlayerScreen. The
     * change flags are computed fresh from the constant 1 by Updater.updateChangedFlags on each
     * call rather than taken from the caller.
     */
    override fun invoke(firstArg: Any?, secondArg: Any?): Any? {
        // All three branches make the identical call, so any classId value, including values above
        // 1, renders the same screen with the same arguments.
        when (classId) {
            0 -> {
                val composer = firstArg as ComposerImpl
                // All fields are val, so one instance always re-renders with the inputs it was
                // built with; new inputs need a new instance.
                PlayerScreen(
                    firstText,
                    firstFlag,
                    secondText,
                    thirdText,
                    fourthText,
                    longValue,
                    fifthText,
                    pairHandler,
                    firstAction,
                    firstHandler,
                    secondHandler,
                    firstList,
                    thirdHandler,
                    secondList,
                    thirdList,
                    fourthList,
                    fifthList,
                    sixthText,
                    secondFlag,
                    floatValue,
                    intValue,
                    thirdFlag,
                    secondAction,
                    fourthHandler,
                    fifthHandler,
                    sixthHandler,
                    thirdAction,
                    seventhHandler,
                    sixthList,
                    fourthAction,
                    fifthAction,
                    composer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }

            1 -> {
                val composer = firstArg as ComposerImpl
                PlayerScreen(
                    firstText,
                    firstFlag,
                    secondText,
                    thirdText,
                    fourthText,
                    longValue,
                    fifthText,
                    pairHandler,
                    firstAction,
                    firstHandler,
                    secondHandler,
                    firstList,
                    thirdHandler,
                    secondList,
                    thirdList,
                    fourthList,
                    fifthList,
                    sixthText,
                    secondFlag,
                    floatValue,
                    intValue,
                    thirdFlag,
                    secondAction,
                    fourthHandler,
                    fifthHandler,
                    sixthHandler,
                    thirdAction,
                    seventhHandler,
                    sixthList,
                    fourthAction,
                    fifthAction,
                    composer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }

            else -> {
                val composer = firstArg as ComposerImpl
                PlayerScreen(
                    firstText,
                    firstFlag,
                    secondText,
                    thirdText,
                    fourthText,
                    longValue,
                    fifthText,
                    pairHandler,
                    firstAction,
                    firstHandler,
                    secondHandler,
                    firstList,
                    thirdHandler,
                    secondList,
                    thirdList,
                    fourthList,
                    fifthList,
                    sixthText,
                    secondFlag,
                    floatValue,
                    intValue,
                    thirdFlag,
                    secondAction,
                    fourthHandler,
                    fifthHandler,
                    sixthHandler,
                    thirdAction,
                    seventhHandler,
                    sixthList,
                    fourthAction,
                    fifthAction,
                    composer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }
        }
    }
}
