package talnolor

import de.talnolor.notification.PushDatabase

/** Where the push screens find the app's push database. */
class PushDataProvider private constructor(val database: PushDatabase) {
    companion object {
        @JvmStatic
        val instance: PushDataProvider
            get() = PushDataProvider(PushDatabase.getInstance(AppConfig2.instance.context))
    }
}
