/*
 * Adapts a five-argument callback into a login. It casts the arguments to an optional playlist, a
 * name, a URL, a username and a password, then passes them to MainViewModel.login with the
 * playlist's managedPlaylistId, or null when no playlist is given.
 */
package app.zaldebex.player

import android.content.Context
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.MainViewModel

class MainActivityKtExternalSyntheticLambda159(
    val viewModel: MainViewModel,
    val context: Context
) : Function5<Any?, Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?, obj5: Any?): Any? {
        val playlist = obj as Playlist?
        val playlistName = obj2 as String
        val url = obj3 as String
        val username = obj4 as String
        val password = obj5 as String
        // Shows the login result to the user
        val onResult = MainActivityLambda179(this.context, 2)
        this.viewModel.login(url, username, password, playlistName, playlist, playlist?.managedPlaylistId) { onResult(it) }
        return Unit
    }
}
