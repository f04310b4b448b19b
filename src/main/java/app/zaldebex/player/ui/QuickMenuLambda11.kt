/*
 * Composable lambda whose behaviour depends on the constructor used. With classId 0 it calls
 * QuickMenuScreen again with the stored favorite flag. With classId 1 it draws a filled or
 * bordered favorite icon, depending on that flag.
 */
package app.zaldebex.player.ui

import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.sqlite.SQLite
import com.bumptech.glide.RegistryFactory

class QuickMenuLambda11 : Function2<Any?, Any?, Unit> {
    val classId: Int

    /**
     * The i argument is not stored; this overload only selects classId 0.
     */
    constructor(i: Int, favorite: Boolean) {
        this.classId = 0
        this.favorite = favorite
    }

    constructor(favorite: Boolean) {
        this.classId = 1
        this.favorite = favorite
    }
    val favorite: Boolean

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        when (classId) {
            0 -> {
                val composer = composerArg as ComposerImpl
                changedArg as Int
                // The incoming changed value is cast but not forwarded; fixed flags derived from 7
                // are passed instead.
                QuickMenuScreen(Updater.updateChangedFlags(7), composer, favorite)
            }
            else -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // When the low two bits of changed equal 2 and the composer allows skipping, the
                // icon is not emitted again and the previous output is kept.
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    IconKt.Icon_ww6aTOc_2(
                        if (favorite) SQLite.getFavorite() else RegistryFactory.getFavoriteBorder(),
                        "Favori",
                        null,
                        0L,
                        composer,
                        48,
                        12,
                    )
                }
            }
        }
    }
}
