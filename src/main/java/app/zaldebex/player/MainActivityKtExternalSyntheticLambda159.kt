package app.zaldebex.player

import android.content.Context
import androidx.lifecycle.ViewModelKt
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelLogin1
import kotlinx.coroutines.DelayKt

class MainActivityKtExternalSyntheticLambda159(
    val viewModel: MainViewModel,
    val context: Context
) : Function5<Any?, Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?, obj5: Any?): Any? {
        val playlist = obj as Playlist?
        val playlistName = obj2 as String?
        val provider = obj3 as String
        val url = obj4 as String?
        val username = obj5 as String?
        // Shows the login result to the user
        val onResult = MainActivityKtExternalSyntheticLambda179(this.context, 2)
        val mainViewModel = this.viewModel
        // The login runs in the view model's scope, so it keeps going after this callback returns
        // and is cancelled when the view model is cleared.
        DelayKt.`launch$default`(ViewModelKt.getViewModelScope(mainViewModel), null, null,
                MainViewModelLogin1(playlist, onResult, provider, mainViewModel, playlistName, url, username, null), 3)
        return Unit
    }
}
