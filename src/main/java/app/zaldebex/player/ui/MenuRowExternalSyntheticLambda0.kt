/*
 * Maps a numeric id to one value per call: a fixed result, a new Compose state holder, or a
 * reflectively found SQLiteDatabase method. Only the id is kept, so each invoke repeats its branch
 * and creates a new state object or lookup.
 */
package app.zaldebex.player.ui

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.room.InvalidationTracker
import java.lang.reflect.Method

class MenuRowExternalSyntheticLambda0(private val classId: Int) : () -> Any? {

    /**
     * The tracker is ignored; only the id is kept.
     */
    constructor(tracker: InvalidationTracker, classId: Int) : this(classId)

    override fun invoke(): Any? {
        return when (classId) {
            0 -> true
            1, 2 -> Unit
            3 -> true
            // Looks up the hidden SQLiteDatabase.getThreadSession() method.
            4 -> try {
                SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true }
            } catch (e: Throwable) {
                null
            }
            // Looks up beginTransaction(int, SQLiteTransactionListener, int, CancellationSignal) on the thread session.
            5 -> try {
                // Case 5 depends on case 4 by building an instance with id 4; if that lookup is
                // null, the safe calls make this case return null too.
                val threadSessionMethod = MenuRowExternalSyntheticLambda0(4).invoke() as Method?
                threadSessionMethod?.returnType?.getDeclaredMethod(
                    "beginTransaction",
                    Int::class.javaPrimitiveType,
                    SQLiteTransactionListener::class.java,
                    Int::class.javaPrimitiveType,
                    CancellationSignal::class.java,
                )
            } catch (e: Throwable) {
                null
            }
            6 -> mutableStateOf(false)
            7 -> mutableStateOf(false)
            8 -> mutableStateOf(0)
            9 -> {
                QuickMenu.close("key")
                Unit
            }
            in 10..21 -> Unit
            // Ids 22 to 28 start their states from fixed values; unlisted ids, negatives included,
            // fall to Unit.
            22 -> mutableStateOf<Any?>(null)
            23 -> mutableStateOf("recent")
            24 -> mutableStateOf("")
            25 -> mutableIntStateOf(0)
            26 -> Unit
            27 -> null
            28 -> mutableStateOf("rail")
            else -> Unit
        }
    }
}
