package app.zaldebex.player

import android.app.Application
import app.zaldebex.player.utils.GlideOkHttp

/** The application: image loads go through the app's OkHttp client from the start. */
class ZaldebexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        GlideOkHttp.install(this)
    }
}
