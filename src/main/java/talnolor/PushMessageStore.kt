package talnolor

import de.talnolor.notification.PushDatabase

/** The received push messages of the app's push database. */
class PushMessageStore private constructor(val storage: PushEventDao) {
    companion object {
        @JvmStatic
        val instance: PushMessageStore
            get() = PushMessageStore(PushDatabase.getInstance(AppConfig2.instance.context).pushEventDao())
    }
}
