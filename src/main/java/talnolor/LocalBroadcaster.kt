package talnolor

/** The app's name for the local broadcasts inside the process. */
typealias LocalBroadcaster = androidx.localbroadcastmanager.content.LocalBroadcastManager
