/*
 * One suspend-lambda class carries many unrelated coroutine bodies, and the integer classId picks
 * which one runs. The bodies range from Compose focus and scroll helpers to flow plumbing that
 * passes values between collectors, channels and producers. invoke() casts its arguments, asks
 * create() for a fresh instance and runs invokeSuspend(Unit) on it. create() copies the captured
 * values l0 and subscriptionCount, and for the receiver-taking variants it also stores the call's
 * receiver in l0. invokeSuspend() is a resumable state machine: label 0 starts the body, a
 * suspending callee makes it store the next label and return COROUTINE_SUSPENDED, and a later
 * resume continues from the step recorded in label.
 */
package kotlinx.coroutines.flow

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.TapGestureDetectorKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.`Recomposer$recompositionRunner$2`
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import androidx.datastore.core.`DataStoreImpl$data$1$3`
import androidx.datastore.core.`StorageConnectionKt$readData$2`
import androidx.lifecycle.ViewModelKt
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import androidx.room.util.TableInfoKt

import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda55`
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.`MainViewModel$2`
import app.zaldebex.player.ui.`QuickMenuKt$$ExternalSyntheticLambda1`
import app.zaldebex.player.ui.epg.TvCatchupBrowserKt
import app.zaldebex.player.ui.settings.TvSettingsRows
import app.zaldebex.player.ui.vod.TvMediaBrowserKt
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.ZaldebexRelease
import app.zaldebex.player.utils.`UpdateManager$downloadAndInstall$2`

import com.skydoves.landscapist.ImageLoadKt
import com.skydoves.landscapist.glide.`GlideImage__GlideImageKt$GlideImage$7`

import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowKt
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.flow.internal.SubscriptionCountStateFlow

import okhttp3.internal.`Util$$ExternalSyntheticLambda3`

import retrofit2.HttpException
import retrofit2.Response

class `StartedLazily$command$1` : SuspendLambda, Function2<Any?, Any?, Any?> {

	/**
	 * Second captured value, read-only after construction and passed unchanged by create(); its
	 * type depends on classId, e.g. a SubscriptionCountStateFlow for 0, a FocusRequester for 6, 7
	 * and 11, a ScrollState for 8, a SendingCollector for 16 and a FlowCollector for 17.
	 */
	val subscriptionCount: Any?

	val classId: Int

	/**
	 * For variants 1–9, 11, 12 and 16 this is the first captured value; for 0, 10, 13, 14, 15 and
	 * 17 create() fills it with the receiver passed to invoke(). Variants 10 and 13 set it back to
	 * null before suspending, so the object is not held by this field while suspended.
	 */
	var l0: Any? = null

	/**
	 * Resume point of the state machine: 0 means not started, and 1 or 2 record which suspending
	 * call the body is waiting on. Any label a body does not expect on resume leads to the "resume
	 * before invoke" error helper.
	 */
	var label: Int = 0


	/**
	 * Used by variants that capture two values up front; super(2, ...) declares the lambda as
	 * taking two arguments (receiver and continuation).
	 */
	constructor(o: Any?, o1: Any?, continuation: Continuation<*>?, i: Int) : super(2, continuation) {
		this.classId = i
		this.l0 = o
		this.subscriptionCount = o1
	}

	/**
	 * Used by variants whose first slot is the invocation receiver; l0 stays null until create()
	 * assigns it.
	 */
	constructor(o: Any?, continuation: Continuation<*>?, i: Int) : super(2, continuation) {
		this.classId = i
		this.subscriptionCount = o
	}

	/**
	 * Gives each invocation its own instance, so label and l0 are never shared between runs; the
	 * original object only carries the captures. For variants 1–9, 11, 12 and 16 the argument o is
	 * ignored and the captured l0 is reused.
	 */
	override fun create(o: Any?, continuation: Continuation<*>): Continuation<*> {
		val o1 = this.subscriptionCount
		when (this.classId) {
			0 -> {
				val o2: SubscriptionCountStateFlow? = o1 as SubscriptionCountStateFlow?
				val o3 = `StartedLazily$command$1`(o2, continuation, 0)
				o3.l0 = o
				return o3
			}

			1 -> return `StartedLazily$command$1`(
				l0 as MainViewModel?,
				o1 as ZaldebexRelease?,
				continuation,
				1
			)

			2 -> return `StartedLazily$command$1`(
				l0 as MainViewModel?,
				o1 as ActivationManager?,
				continuation,
				2
			)

			3 -> return `StartedLazily$command$1`(
				l0 as MutableIntState?,
				o1 as MutableState<*>?,
				continuation,
				3
			)

			4 -> return `StartedLazily$command$1`(
				l0 as LazyListState?,
				o1 as MutableIntState?,
				continuation,
				4
			)

			5 -> return `StartedLazily$command$1`(
				l0 as String?,
				o1 as MutableState<*>?,
				continuation,
				5
			)

			6 -> return `StartedLazily$command$1`(
				l0 as List<*>?,
				o1 as FocusRequester?,
				continuation,
				6
			)

			7 -> return `StartedLazily$command$1`(
				l0 as SeriesInfo?,
				o1 as FocusRequester?,
				continuation,
				7
			)

			8 -> return `StartedLazily$command$1`(
				l0 as TvSettingsRows?,
				o1 as ScrollState?,
				continuation,
				8
			)

			9 -> return `StartedLazily$command$1`(
				l0 as Int?,
				o1 as LazyListState?,
				continuation,
				9
			)

			10 -> {
				val o2: State<*>? = o1 as State<*>?
				val o3 = `StartedLazily$command$1`(o2, continuation, 10)
				o3.l0 = o
				return o3
			}

			11 -> return `StartedLazily$command$1`(
				l0 as MovieInfo?,
				o1 as FocusRequester?,
				continuation,
				11
			)

			12 -> return `StartedLazily$command$1`(
				l0 as `GlideImage__GlideImageKt$GlideImage$7`?,
				o1 as MutableState<*>?,
				continuation,
				12
			)

			13 -> {
				val glideImage7: `GlideImage__GlideImageKt$GlideImage$7`? = o1 as `GlideImage__GlideImageKt$GlideImage$7`?
				val o2 = `StartedLazily$command$1`(glideImage7, continuation, 13)
				o2.l0 = o
				return o2
			}

			14 -> {
				val channelFlow: ChannelFlow<*>? = o1 as ChannelFlow<*>?
				val o2 = `StartedLazily$command$1`(channelFlow, continuation, 14)
				o2.l0 = o
				return o2
			}

			15 -> {
				val channelFlowOperator: ChannelFlowOperator<*, *>? =
					o1 as ChannelFlowOperator<*, *>?
				val o2 = `StartedLazily$command$1`(channelFlowOperator, continuation, 15)
				o2.l0 = o
				return o2
			}

			16 -> return `StartedLazily$command$1`(
				l0 as kotlinx.coroutines.flow.Flow<*>?,
				o1 as SendingCollector<*>?,
				continuation,
				16
			)

			else -> {
				// Any unknown classId is turned into 17 here, so invokeSuspend's fallback branch
				// then treats subscriptionCount as a FlowCollector and l0 as the value to emit.
				val flowCollector: FlowCollector<*>? = o1 as FlowCollector<*>?
				val o2 = `StartedLazily$command$1`(flowCollector, continuation, 17)
				o2.l0 = o
				return o2
			}
		}
	}

	/**
	 * For every id except the fallback, the receiver is cast to the type that body expects before
	 * delegating, so a wrong receiver fails here with a ClassCastException rather than deep inside
	 * the body.
	 */
	override fun invoke(o: Any?, o1: Any?): Any? {
		val unit: Unit = Unit
		return when (this.classId) {
			0 -> {
				(create(
					o as FlowCollector<*>,
					o1 as Continuation<*>
				) as `StartedLazily$command$1`).invokeSuspend(unit)
				CoroutineSingletons.COROUTINE_SUSPENDED
			}

			1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 16 -> (create(
				o as CoroutineScope,
				o1 as Continuation<*>
			) as `StartedLazily$command$1`).invokeSuspend(unit)

			10 -> (create(
				o as SuspendingPointerInputModifierNodeImpl,
				o1 as Continuation<*>
			) as `StartedLazily$command$1`).invokeSuspend(unit)

			13, 15 -> (create(
				o as FlowCollector<*>,
				o1 as Continuation<*>
			) as `StartedLazily$command$1`).invokeSuspend(unit)

			14 -> (create(
				o as ProducerCoroutine<*>,
				o1 as Continuation<*>
			) as `StartedLazily$command$1`).invokeSuspend(unit)

			else -> (create(o, o1 as Continuation<*>) as `StartedLazily$command$1`).invokeSuspend(unit)
		}
	}

	/**
	 * Each branch checks the result of the previous step with throwOnFailure, then either starts
	 * from the top (label 0) or continues after the suspension point stored in label. o1 starts as
	 * Unit and is the normal completion value, and singletons is the suspension marker compared
	 * against each callee's return value.
	 */
	public override fun invokeSuspend(o: Any?): Any? {
		val i1 = 0
		var o1: Any? = Unit
		val o2 = this.subscriptionCount
		var singletons: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
		when (this.classId) {
			// Collects the subscription-count flow through a drop-style collector that shares a
			// fresh BooleanRef flag and forwards to the receiver collector held in l0.
			0 -> {
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
						throw HttpException()
					}
					// A label other than 0 or 1 means the coroutine was resumed without having
					// been started.
					`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
					singletons = null
				} else {
					ResultKt.throwOnFailure(o)
					val collector = this.l0 as FlowCollector<*>
					val ref = Ref.BooleanRef()
					val impl = o2 as SubscriptionCountStateFlow
					val o3 = `FlowKt__LimitKt$drop$2$1`(ref, 8, collector)
					this.label = 1
					impl.collect(o3, this)
				}
				return singletons
			}

			// Runs the update manager's download-and-install for the captured release on
			// Dispatchers.IO and waits for it to finish.
			1 -> {
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					// The manager is read from the view model when the body runs, not captured; if
					// it is null the IO step is skipped and the body completes at once with Unit.
					val updateManager = (this.l0 as MainViewModel).updateManager
					if (updateManager != null) {
						val release = o2 as ZaldebexRelease
						this.label = 1
						var o3 = DelayKt.withContext(
							Dispatchers.IO,
							`UpdateManager$downloadAndInstall$2`(updateManager, release, null),
							this
						)
						if (o3 === singletons) {
						} else {
							o3 = o1
						}
						if (o3 === singletons) {
							o1 = singletons
						}
					}
				}
				return o1
			}

			// Evaluates a Boolean on Dispatchers.IO via MainViewModel$2. Only when the result is
			// true does it launch a job in the view model's scope that works with the activation
			// manager. launch returns at once, so this body completes without waiting for that
			// job.
			2 -> {
				val model = this.l0 as MainViewModel
				var o3: Any?
				if (this.label != 0) {
					if (this.label != 1) {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					ResultKt.throwOnFailure(o)
					o3 = o
				} else {
					ResultKt.throwOnFailure(o)
					val scheduler = Dispatchers.IO
					val o4 = `MainViewModel$2`(4, model, null)
					this.label = 1
					o3 = DelayKt.withContext(scheduler, o4, this)
					if (o3 === singletons) {
						return singletons
					}
				}
				// Reached both straight after a non-suspending withContext and after resuming with
				// label 1, where o carries the Boolean computed on the IO dispatcher.
				if (o3 as Boolean) {
					val manager = o2 as ActivationManager
					val lambda = `TransactorKt$$ExternalSyntheticLambda0`(26)
					DelayKt.`launch$default`(
						ViewModelKt.getViewModelScope(model),
						null,
						null,
						`Recomposer$recompositionRunner$2`(manager, null, lambda, model, null, 7, false),
						3
					)
				}
				return o1
			}

			// Waits one frame of the monotonic frame clock, then requests focus, but only when the
			// counter is positive. A value of 0 or less returns at once without touching focus.
			3 -> {
				if (this.label != 0) {
					if (this.label != 1) {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					ResultKt.throwOnFailure(o)
				} else {
					ResultKt.throwOnFailure(o)
					if ((this.l0 as ParcelableSnapshotMutableIntState).getIntValue() <= 0) {
						return o1
					}
					val lambda = `QuickMenuKt$$ExternalSyntheticLambda1`(19)
					this.label = 1
					if (Updater.getMonotonicFrameClock(context)
							.withFrameNanos(lambda, this) === singletons
					) {
						return singletons
					}
				}
				// The requester is read from the MutableState only after the frame, so whatever
				// value was set by then is the one focused.
				TableInfoKt.requestFocusSafely((o2 as MutableState<*>).getValue() as FocusRequester?)
				return o1
			}

			// Scrolls the list so the selected entry sits two items below the top, clamped at the
			// first item. For example, index 5 scrolls to item 3, while index 1 gives −1 and is
			// clamped to 0.
			4 -> {
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					val lazyListState = this.l0 as LazyListState
					val mutableIntState = o2 as MutableIntState
					val tvDayOffsets: List<*>? = TvCatchupBrowserKt.TvDayOffsets
					val intValue =
						(mutableIntState as ParcelableSnapshotMutableIntState).getIntValue() - 2
					val i3 = if (intValue >= 0) intValue else i1
					this.label = 1
					if (LazyListState.`animateScrollToItem$default`(
							lazyListState,
							i3,
							this
						) === singletons
					) {
						return singletons
					}
				}
				return o1
			}

			// Resets the flag to false right away. If the string is non-null, the flag is set back
			// to true after 900 ms; a null string leaves it false. If the coroutine is cancelled
			// during the delay, throwOnFailure rethrows on resume and the flag also stays false.
			5 -> {
				val mutableState = o2 as MutableState<Boolean>
				if (this.label != 0) {
					if (this.label != 1) {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					ResultKt.throwOnFailure(o)
				} else {
					ResultKt.throwOnFailure(o)
					mutableState.setValue(false)
					if ((this.l0 as String?) == null) {
						return o1
					}
					this.label = 1
					if (DelayKt.delay(900, this) === singletons) {
						return singletons
					}
				}
				mutableState.setValue(true)
				return o1
			}

			// Requests focus after one frame has passed, and only for a non-empty list with a
			// non-null requester. An empty list or a null requester ends the body without waiting.
			6 -> {
				val focusRequester = o2 as FocusRequester?
				if (this.label != 0) {
					if (this.label != 1) {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					ResultKt.throwOnFailure(o)
				} else {
					ResultKt.throwOnFailure(o)
					val list = this.l0 as List<*>
					if (!list.isEmpty()) {
						if (focusRequester == null) {
							return o1
						}
						val lambda = `QuickMenuKt$$ExternalSyntheticLambda1`(26)
						this.label = 1
						if (Updater.getMonotonicFrameClock(context)
								.withFrameNanos(lambda, this) === singletons
						) {
							return singletons
						}
						// Reached when the frame wait finished without suspending; after a real
						// suspension, focus is requested on the resumed path below instead.
						TableInfoKt.requestFocusSafely(focusRequester)
						return o1
					} else {
						return o1
					}
				}
				TableInfoKt.requestFocusSafely(focusRequester)
				return o1
			}

			// Once a non-null series is available, waits 500 ms and then focuses the requester; a
			// null series ends the body at once. Any Exception from the focus request is
			// swallowed, so the coroutine still completes normally.
			7 -> {
				if (this.label != 0) {
					if (this.label != 1) {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					ResultKt.throwOnFailure(o)
				} else {
					ResultKt.throwOnFailure(o)
					if ((this.l0 as SeriesInfo?) == null) {
						return o1
					}
					this.label = 1
					if (DelayKt.delay(500, this) === singletons) {
						return singletons
					}
				}
				try {
					TableInfoKt.requestFocusSafely(o2 as FocusRequester?)
					return o1
				} catch (e: Exception) {
					return o1
				}
			}

			// Pins the settings ScrollState to its edges. When the focused rows' cursor is on the
			// first ordered item, it animates to offset 0; when on the last, it animates to the
			// maximum offset. Otherwise, or when the rows object is null or unfocused, nothing
			// scrolls. Label 1 or 2 records which animation is in progress.
			8 -> {
				val scrollState = o2 as ScrollState
				val tvSettingsRows = this.l0 as TvSettingsRows?
				if (this.label != 0) {
					if (this.label != 1 && this.label != 2) {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					} else {
						ResultKt.throwOnFailure(o)
					}
				} else {
					ResultKt.throwOnFailure(o)
					if (tvSettingsRows != null) {
						val tvSettingsRows2: TvSettingsRows?
						if (tvSettingsRows.focused) {
							tvSettingsRows2 = tvSettingsRows
						} else {
							tvSettingsRows2 = null
						}
						if (tvSettingsRows2 != null) {
							val arrayList = tvSettingsRows2.ordered()
							val item = tvSettingsRows.cursor
							// firstOrNull yields null for an empty ordered list, so a cursor that
							// is also null counts as the first item and triggers the scroll to the
							// top.
							if (item == arrayList.firstOrNull<Any?>()) {
								this.label = 1
								val response: Response = ScrollState.Saver
								val spec = SpringSpec(7, null)
								// The delta is target minus current position, e.g. a current value
								// of 340 with target 0 gives −340.0f.
								val o3 = DragEvent.animateScrollBy(
									scrollState,
									(0 - scrollState.`value$delegate`.getIntValue()).toFloat(),
									spec,
									this
								)
								if ((if (o3 !== singletons) o1 else o3) !== singletons) {
									return o1
								}
							} else {
								if (item != arrayList.lastOrNull<Any?>()) {
									return o1
								}
								// With a maximum of 1200 and a current value of 900, the delta
								// passed below is 300.0f.
								val intValue = scrollState._maxValueState.getIntValue()
								this.label = 2
								val sp = SpringSpec(7, null)
								val o3 = DragEvent.animateScrollBy(
									scrollState,
									(intValue - scrollState.`value$delegate`.getIntValue()).toFloat(),
									sp,
									this
								)
								if ((if (o3 !== singletons) o1 else o3) !== singletons) {
									return o1
								}
							}
							o1 = singletons
						}
					}
				}
				return o1
			}

			// Asks keepVisible to bring the given index into view on the list; a null or negative
			// index skips the call entirely.
			9 -> {
				val num = this.l0 as Int?
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					if (num !== null && num >= 0) {
						val lazyListState2 = o2 as LazyListState
						val intValue2 = num
						this.label = 1
						if (TvMediaBrowserKt.keepVisible(
								lazyListState2,
								intValue2,
								this
							) === singletons
						) {
							return singletons
						}
					}
				}
				return o1
			}

			// Installs tap detection on the pointer-input node held in l0, with a handler built
			// from the captured State.
			10 -> {
				val suspendingPointerInputModifierNodeImpl =
					this.l0 as SuspendingPointerInputModifierNodeImpl?
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					val state = o2 as State<*>
					val externalSyntheticLambda55 = `MainActivityKt$$ExternalSyntheticLambda55`(state, 1)
					// The field is cleared before suspending, so only the local reference keeps
					// the node during detection.
					this.l0 = null
					this.label = 1
					if (TapGestureDetectorKt.`detectTapGestures$default`(
							suspendingPointerInputModifierNodeImpl!!,
							null,
							externalSyntheticLambda55,
							this,
							7
						) === singletons
					) {
						return singletons
					}
				}
				return o1
			}

			11 -> {
				if (this.label != 0) {
					if (this.label != 1) {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					ResultKt.throwOnFailure(o)
				} else {
					ResultKt.throwOnFailure(o)
					if ((this.l0 as MovieInfo?) == null) {
						return o1
					}
					this.label = 1
					if (DelayKt.delay(500, this) === singletons) {
						return singletons
					}
				}
				try {
					TableInfoKt.requestFocusSafely(o2 as FocusRequester?)
					return o1
				} catch (e: Exception) {
					return o1
				}
			}

			// Builds a pipeline in which variant 13 emits the flow supplied by the GlideImage
			// callback. A catch-style wrapper handles upstream errors, distinctUntilChanged drops
			// consecutive repeats, and upstream work moves to Dispatchers.IO. The resulting flow
			// is then collected into the MutableState through a DataStoreImpl$data$1$3 collector
			// (label 2).
			12 -> {
				var o3: Any?
				if (this.label != 0) {
					if (this.label != 1) {
						if (this.label == 2) {
							ResultKt.throwOnFailure(o)
							return o1
						}
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					ResultKt.throwOnFailure(o)
					o3 = o
				} else {
					ResultKt.throwOnFailure(o)
					val o4 = this.l0 as `GlideImage__GlideImageKt$GlideImage$7`?
					this.label = 1
					// reading this field makes sure ImageLoadKt is initialized
					val i2 = ImageLoadKt.`$r8$clinit`
					// A variant-13 instance with no continuation serves as the SafeFlow block, so
					// each collection of safeFlow runs it with that collector as receiver.
					val o5 = `StartedLazily$command$1`(o4, null, 13)
					val safeFlow = SafeFlow(0, o5)
					val o6 = `StorageConnectionKt$readData$2`(3, 1, null)
					val flow1 = StateFlowKt.distinctUntilChanged(
						`FlowKt__ErrorsKt$catch$$inlined$unsafeFlow$1`(safeFlow, 0, o6)
					)
					o3 = flow1
					val dispatcher: CoroutineDispatcher = Dispatchers.IO
					// Same check that flowOn applies: a context containing a Job is rejected.
					// Dispatchers.IO holds no Job, so this branch is not taken here.
					if (dispatcher.get(Job.Key) != null) {
						`Util$$ExternalSyntheticLambda3`.`m$5`("Flow context cannot contain job in it. Had ", dispatcher)
						return null
					}
					if (dispatcher !== EmptyCoroutineContext) {
						// A fusible flow absorbs the dispatcher into its own channel settings; any
						// other flow is wrapped in an operator that collects flow1 on that
						// dispatcher.
						if (o3 is FusibleFlow<*>) {
							o3 = ChannelFlowKt.`fuse$default`(o3, dispatcher, 0, null, 6)
						} else {
							o3 = ChannelFlowOperatorImpl(flow1, dispatcher, 0, null, 12)
						}
					}
					if (o3 === singletons) {
						return singletons
					}
				}
				val flow = o3 as kotlinx.coroutines.flow.Flow<*>
				val o4 = `DataStoreImpl$data$1$3`(4, o2 as MutableState<*>?)
				this.label = 2
				if (flow.collect(o4, this) === singletons) {
					return singletons
				}
				return o1
			}

			// Calls the GlideImage callback to obtain a flow, then forwards all of its values to
			// the receiver collector via emitAll. The collector is saved in l0 before the first
			// suspension because locals are lost across suspend and resume; it is cleared again
			// before the second one.
			13 -> {
				val flowCollector: FlowCollector<*>
				val o3: Any?
				if (this.label != 0) {
					if (this.label != 1) {
						if (this.label == 2) {
							ResultKt.throwOnFailure(o)
							return o1
						}
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						return null
					}
					flowCollector = this.l0 as FlowCollector<*>
					ResultKt.throwOnFailure(o)
					o3 = o
				} else {
					ResultKt.throwOnFailure(o)
					val flowCollector2: FlowCollector<*> = this.l0 as FlowCollector<*>
					val glideImage7 = o2 as `GlideImage__GlideImageKt$GlideImage$7`
					this.l0 = flowCollector2
					this.label = 1
					val invoked = glideImage7.invoke(this)
					if (invoked === singletons) {
						return singletons
					}
					flowCollector = flowCollector2
					o3 = invoked
				}
				val flow = o3 as kotlinx.coroutines.flow.Flow<*>
				this.l0 = null
				this.label = 2
				if (StateFlowKt.emitAll(flowCollector, flow, this) !== singletons) {
					return o1
				}
				return singletons
			}

			// Producer body: fills the producer coroutine's channel by letting the ChannelFlow
			// collect into it, and completes when that collection ends.
			14 -> {
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					val producerCoroutine = this.l0 as ProducerCoroutine<Any?>
					val channelFlow2 = o2 as ChannelFlow<Any?>
					this.label = 1
					if (channelFlow2.collectTo(producerCoroutine, this) === singletons) {
						return singletons
					}
				}
				return o1
			}

			// Runs the operator's flowCollect against the receiver collector and waits until it
			// returns.
			15 -> {
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					val cf = this.l0 as FlowCollector<Any?>
					val cfo = o2 as ChannelFlowOperator<Any?, Any?>
					this.label = 1
					if (cfo.flowCollect(cf, this) === singletons) {
						return singletons
					}
				}
				return o1
			}

			// Collects the captured upstream flow into the SendingCollector, which passes each
			// value on to its channel; the body ends when the upstream completes.
			16 -> {
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					val flow2 = this.l0 as Flow<Any?>
					val sendingCollector = o2 as SendingCollector<Any?>
					this.label = 1
					if (flow2.collect(sendingCollector as FlowCollector<Any?>, this) === singletons) {
						return singletons
					}
				}
				return o1
			}

			else -> {
				// Fallback body (id 17): emits the single value held in l0 to the captured
				// collector, then completes with Unit.
				if (this.label != 0) {
					if (this.label == 1) {
						ResultKt.throwOnFailure(o)
					} else {
						`Util$$ExternalSyntheticLambda3`.`m$4`("call to 'resume' before 'invoke' with coroutine")
						o1 = null
					}
				} else {
					ResultKt.throwOnFailure(o)
					val o3: Any? = this.l0
					this.label = 1
					if ((o2 as FlowCollector<Any?>).emit(o3, this) === singletons) {
						o1 = singletons
					}
				}
				return o1
			}
		}
	}
}
