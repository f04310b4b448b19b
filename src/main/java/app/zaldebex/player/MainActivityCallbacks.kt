@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.zaldebex.player

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram

import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.settings.ListManagementScreen

import java.util.Objects

// List management destination: the shown categories follow the selected tab ("live", "vod" or "series").
class ListManagementDestination(val model: MainViewModel) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val hiddenCategories = model.hiddenCategories.collectAsState()
        // The tab lives only in this composition, so it starts on "live" again each time the
        // destination is entered.
        val selectedTab = remember { mutableStateOf("live") }
        // An unknown tab gives an empty list; the lists shown follow the model's. The hide, show
        // and move lambdas capture the State rather than its value, so they use the tab that is
        // current when they run.
        ListManagementScreen(when (selectedTab.value) { "live" -> model.categories.collectAsState().value; "vod" -> model.vodCategories.collectAsState().value; "series" -> model.seriesCategories.collectAsState().value; else -> emptyList() }, hiddenCategories.value.filter { it.type == selectedTab.value }.map { it.categoryId }, selectedTab.value, remember(selectedTab) { { selectedTab.value = it } }, remember(model, selectedTab, hiddenCategories) { { id -> if (hiddenCategories.value.any { it.categoryId == id && it.type == selectedTab.value }) model.showCategory(id, selectedTab.value) else model.hideCategory(id, selectedTab.value) } }, remember(model, selectedTab) { { categoryId, position -> model.moveCategory(categoryId, selectedTab.value, position) } }, remember(model, selectedTab) { { model.hideCategories(it, selectedTab.value) } }, remember(model, selectedTab) { { model.showCategories(it, selectedTab.value) } })
    }
}

// Kind 1 adds a playlist through the view model; any other kind is a cursor factory that binds the captured query.
class MainActivityCallbacks(val kind: Int, val captured: Any?) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
        when (kind) {
            // All four arguments must be non-null Strings, or the casts throw.
            1 -> {
                val model = captured as MainViewModel
                model.addPlaylist(first as String, second as String, third as String, fourth as String)
                return Unit
            }
            else -> {
                // Arguments follow the cursor factory order of database, driver, edit table and
                // query; the database is unused. The query is bound before the cursor is built,
                // and a null query throws at requireNonNull.
                val query = captured as SupportSQLiteQuery
                val cursorQuery = fourth as SQLiteQuery?
                query.bindTo(FrameworkSQLiteProgram(Objects.requireNonNull(cursorQuery)))
                return SQLiteCursor(second as SQLiteCursorDriver?, third as String?, cursorQuery)
            }
        }
    }
}
