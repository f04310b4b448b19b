package app.zaldebex.player.ui.settings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * Defaults to null, so rows composed outside a provider skip registration and return their
 * modifier unchanged.
 */
val LocalTvSettingsRows = staticCompositionLocalOf<TvSettingsRows?> { null }

/**
 * Registers a settings row with the enclosing [TvSettingsRows]: the row reports
 * its position, keeps its latest callback registered under [id], and is brought
 * into view while the cursor rests on it. Outside a provider this is a no-op.
 *
 * Usage: add `.tvSettingsRow("id") { ... }` to a focusable Row or control.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.tvSettingsRow(id: String, onActivate: () -> Unit): Modifier {
  val rows = LocalTvSettingsRows.current ?: return this
  val requester = remember { BringIntoViewRequester() }
  val currentOnActivate by rememberUpdatedState(onActivate)
  DisposableEffect(id) {
    // Registers a wrapper that reads the latest callback, so a new onActivate takes effect without
    // re-registering.
    rows.register(id) { currentOnActivate() }
    // Removes the id on leaving composition or when id changes, so a stale row cannot be
    // activated.
    onDispose { rows.forget(id) }
  }
  val focused = rows.focused && rows.cursor == id
  LaunchedEffect(focused) {
    if (focused) requester.bringIntoView()
  }
  return this
    .onGloballyPositioned { rows.record(id, it.boundsInRoot()) }
    .bringIntoViewRequester(requester)
}
