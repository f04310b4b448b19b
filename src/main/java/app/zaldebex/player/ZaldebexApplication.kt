package app.zaldebex.player

import android.app.Application
import app.zaldebex.player.ui.`QuickMenu$$ExternalSyntheticLambda0`
import app.zaldebex.player.utils.DiagnosticReporter
import app.zaldebex.player.utils.GlideOkHttp

/**
 * The application: image loads go through the app's OkHttp client from the start, and the
 * diagnostics kept from earlier runs (with the way the last one ended) are sent in the background.
 */
class ZaldebexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        GlideOkHttp.install(this)
        DiagnosticReporter.install(this)
        Thread {
            `QuickMenu$$ExternalSyntheticLambda0`(2).run()
            `QuickMenu$$ExternalSyntheticLambda0`(3).run()
        }.start()
    }
}
