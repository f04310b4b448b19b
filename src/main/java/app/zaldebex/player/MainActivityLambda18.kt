/*
 * Runs one of ten view-model actions chosen by classId. Every branch returns Unit except the else
 * branch, which returns a new ActivationManager built from the view model's appContext, or null
 * when that is null. Ids 0 and 7 do the same update-state reset, and ids 1 and 6 both call
 * refreshContent. The favourite toggles (2, 8) and the account work (3, 4, 5) launch coroutines in
 * viewModelScope, with the toggles on Dispatchers.IO. When a required selection, playlist id or
 * account is missing, nothing is launched.
 */
package app.zaldebex.player

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelLambda2
import app.zaldebex.player.ui.MainViewModelToggleFavorite
import app.zaldebex.player.ui.MainViewModelUpdateDns
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.Dispatchers

class MainActivityLambda18(val viewModel: MainViewModel, val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        var activationManager: ActivationManager? = null
        when (classId) {
            0 -> {
                // The update flag is cleared even when updateManager is null; only the error reset
                // is skipped then.
                viewModel.updateAvailable = null
                val updateManager: UpdateManager? = viewModel.updateManager
                if (updateManager != null) {
                    updateManager.clearUpdateError()
                }
                return Unit
            }
            1 -> {
                viewModel.refreshContent()
                return Unit
            }
            2 -> {
                val series: Series? = viewModel.selectedSeries
                if (series != null) {
                    // The playlist id is read at call time. With no series selected or no current
                    // playlist, no toggle is launched.
                    val playlistId: Int? = viewModel.currentPlaylistId.value
                    if (playlistId != null) {
                        DelayKt.`launch$default`(viewModel.viewModelScope, Dispatchers.IO, null,
                            MainViewModelToggleFavorite(viewModel, series, playlistId, null, 3), 2)
                    }
                }
                return Unit
            }
            3 -> {
                // When no account is returned, no DNS update starts. Case 4 launches the same
                // coroutine type with a different last argument.
                val account = viewModel.liveFormatAccount()
                if (account != null) {
                    DelayKt.`launch$default`(viewModel.viewModelScope, null, null,
                        MainViewModelUpdateDns(viewModel, account, null, 3), 3)
                }
                return Unit
            }
            4 -> {
                val playlistId: Int? = viewModel.currentPlaylistId.value
                if (playlistId != null) {
                    val account = viewModel.liveFormatAccount()
                    if (account != null) {
                        // Both records are set before the coroutine starts, so they hold the
                        // playlist id (for example 7) whatever the launched work later does.
                        viewModel.liveFormatProbedFor = playlistId
                        viewModel.setDetectedLiveHlsFor(playlistId)
                        DelayKt.`launch$default`(viewModel.viewModelScope, null, null,
                            MainViewModelUpdateDns(viewModel, account, null, 2), 3)
                    }
                }
                return Unit
            }
            5 -> {
                DelayKt.`launch$default`(viewModel.viewModelScope, null, null,
                    MainViewModelLambda2(5, viewModel, null), 3)
                return Unit
            }
            6 -> {
                viewModel.refreshContent()
                return Unit
            }
            7 -> {
                viewModel.updateAvailable = null
                val updateManager: UpdateManager? = viewModel.updateManager
                if (updateManager != null) {
                    updateManager.clearUpdateError()
                }
                return Unit
            }
            8 -> {
                val movie: Movie? = viewModel.selectedMovie
                if (movie != null) {
                    val playlistId: Int? = viewModel.currentPlaylistId.value
                    if (playlistId != null) {
                        // This is the same toggle as case 2, but for the selected movie and with a
                        // different last constructor argument.
                        DelayKt.`launch$default`(viewModel.viewModelScope, Dispatchers.IO, null,
                            MainViewModelToggleFavorite(viewModel, movie, playlistId, null, 2), 2)
                    }
                }
                return Unit
            }
            else -> {
                // Each call builds a new ActivationManager; with no appContext the initial null is
                // returned.
                val appContext: Context? = viewModel.appContext
                if (appContext != null) {
                    activationManager = ActivationManager(appContext)
                }
                return activationManager
            }
        }
    }
}
