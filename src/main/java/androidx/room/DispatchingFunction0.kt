/*
 * Wraps one captured object and an integer selector in a `Function0`, so that a single class can
 * stand for many small zero-argument actions. `invoke` reads the selector and casts the captured
 * object to the type that branch expects. Some branches act: they run a `Runnable` or `Callable`,
 * open database connections or helpers, finish an activity, clear dialog dimming, or fire a
 * settings action. Others read a value: an image field from a model, a flag check, or the object
 * itself. Both fields are fixed at construction, so each instance always takes the same branch.
 */
package androidx.room

import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import android.view.ViewParent
import android.view.Window

import androidx.activity.ComponentActivity
import androidx.compose.ui.window.DialogLayout
import androidx.datastore.core.AtomicInt
import androidx.room.concurrent.FileLock
import androidx.room.coroutines.PassthroughConnectionPool
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

import app.zaldebex.player.MainActivity
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.MovieData
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.MenuRow
import app.zaldebex.player.ui.main.ShelfItem
import app.zaldebex.player.ui.settings.TvSettingsRows
import app.zaldebex.player.utils.ManagedVpnService

import java.util.concurrent.Callable

import kotlin.Unit
import kotlin.jvm.functions.Function0

class `RoomDatabase$$ExternalSyntheticLambda4`(classId: Int, target: Any?) : Function0<Any?> {
    /**
     * Picks the branch in `invoke`; numbers 0–17 have their own branch and any other value returns
     * `f$0` unchanged.
     */
    @JvmField
    val `$r8$classId`: Int = classId
    /**
     * The captured object; a target whose type does not match the branch's cast throws
     * `ClassCastException` when invoked.
     */
    @JvmField
    val `f$0`: Any? = target

    // Dispatches on the id of the merged lambda.
    public override operator fun invoke(): Any? {
        val target = this.`f$0`
        when (this.`$r8$classId`) {
            0 -> {
                (target as Runnable).run()
                return Unit
            }
            1 -> {
                (target as ComponentActivity).reportFullyDrawn()
                return null
            }
            2 -> {
                val database = (target as InvalidationTracker).database
                // Yields false only when the database is in compatibility mode and also not open;
                // in every other combination it yields true.
                return !database.inCompatibilityMode() || database.isOpenInternal()
            }
            3 -> {
                return (target as Callable<*>).call()
            }
            4 -> {
                // Opens an SQLite in-memory database through the captured object.
                return (target as FileLock).open(":memory:")
            }
            5 -> {
                val pool = target as PassthroughConnectionPool
                // Uses the pool's own driver and file name, so the connection targets the same
                // file the pool was built for.
                return pool.driver.open(pool.fileName)
            }
            6 -> {
                val helper = target as FrameworkSQLiteOpenHelper
                // A fresh holder whose delegate is cleared before it is passed to the new helper.
                val dbRef = AtomicInt()
                dbRef.delegate = null
                val openHelper: SQLiteOpenHelper = FrameworkSQLiteOpenHelper.OpenHelper(helper.context, helper.name, dbRef, helper.callback)
                // The wrapper's write-ahead-logging choice is copied onto the new helper before it
                // is returned.
                openHelper.setWriteAheadLoggingEnabled(helper.writeAheadLoggingEnabled)
                return openHelper
            }
            7 -> {
                // The cast allows null; a null target finishes nothing and still returns `Unit`.
                val activity: MainActivity? = target as MainActivity?
                if (activity != null) {
                    activity.finishAndRemoveTask()
                }
                return Unit
            }
            8 -> {
                // True only for a row whose value is exactly "relay".
                return (target as MenuRow).value == "relay"
            }
            9 -> {
                return target as String?
            }
            10 -> {
                return (target as ShelfItem).imageUrl
            }
            11 -> {
                // Removes the dim behind the hosting dialog window.
                val parent: ViewParent? = (target as View).parent
                val layout: DialogLayout? = parent as? DialogLayout
                if (layout != null) {
                    val window: Window? = layout.window
                    if (window != null) {
                        window.setDimAmount(0.0f)
                        window.clearFlags(2)
                    }
                }
                return Unit
            }
            12 -> {
                // Yields null when the episode has no info.
                return (target as Episode).info?.movieImage
            }
            13 -> {
                // A null or non-`Float` target throws here rather than passing through.
                return target as Float
            }
            14 -> {
                return (target as SeriesInfo).info?.cover
            }
            15 -> {
                val rows = target as TvSettingsRows
                val cursor = rows.cursor
                // The action is looked up at the row's current cursor; a null entry runs nothing.
                val action: Function0<*>? = rows.actions[cursor] as Function0<*>?
                if (action != null) action.invoke()
                return Unit
            }
            16 -> {
                // Yields null for a null target as well as for a missing image.
                return (target as MovieData?)?.movieImage
            }
            17 -> {
                // Opens the preferences file "managed_vpn" with mode 0.
                return (target as ManagedVpnService).getSharedPreferences("managed_vpn", 0)
            }
            else -> return target
        }
    }
}
