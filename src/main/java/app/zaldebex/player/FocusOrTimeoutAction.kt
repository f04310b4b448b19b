/*
 * Wraps one of two no-argument actions, chosen by the constructor that built it: requesting focus
 * on a FocusRequester, or reporting a timed-out connection acquisition for a Room
 * ConnectionPoolImpl. constructorIndex records the choice and param holds the matching object,
 * which invoke casts back; isAdded is either the focus gate or the reader flag.
 */
package app.zaldebex.player

import android.database.SQLException
import androidx.compose.ui.focus.FocusRequester
import androidx.room.coroutines.ConnectionPoolImpl
import app.zaldebex.player.ui.requestFocusSafely
import androidx.sqlite.throwSQLiteException

internal class FocusOrTimeoutAction : () -> Unit {
    private var constructorIndex: Int = 0

    private lateinit var param: Any

    private var isAdded: Boolean = false

    constructor(isAdded: Boolean, focusRequester: FocusRequester) {
        this.constructorIndex = 0
        this.param = focusRequester
        this.isAdded = isAdded
    }

    constructor(pool: ConnectionPoolImpl, isReader: Boolean) {
        this.constructorIndex = 1
        this.param = pool
        this.isAdded = isReader
    }

    override fun invoke() {
        // Any index other than 0 takes the pool path; index 0 requests focus only when isAdded is
        // true, and otherwise invoke does nothing.
        if (this.constructorIndex != 0) {
            val pool = this.param as ConnectionPoolImpl
            // Here isAdded names the pool that timed out, true for reader and false for writer,
            // while the message below dumps both pools.
            val name = if (this.isAdded) "reader" else "writer"
            val stringBuilder = StringBuilder()
            stringBuilder.append("Timed out attempting to acquire a $name connection.")
            stringBuilder.append("\n\n")
            stringBuilder.append("Writer pool:\n")
            pool.writers.dump(stringBuilder)
            stringBuilder.append("Reader pool:")
            stringBuilder.append('\n')
            pool.readers.dump(stringBuilder)
            val message = stringBuilder.toString()
            // The exception built from the message is printed here and not rethrown, so invoke
            // returns normally.
            try {
                // 5 is SQLITE_BUSY
                throwSQLiteException(5, message)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        } else if (this.isAdded) {
            (this.param as FocusRequester).requestFocusSafely()
        }
    }
}
