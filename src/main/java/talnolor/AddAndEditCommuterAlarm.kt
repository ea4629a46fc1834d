package talnolor

/** Edits a commuter alarm in its interval screen, or its monitor flags when [monitorFlags]; [ownScope]: in a view model scope of its own, else the shared one. */
class AddAndEditCommuterAlarm(fragment: ConnectionPushFragment, subscription: Any, monitorFlags: Boolean, ownScope: Boolean) :
    ItemClickCallback(fragment, subscription, EDIT, monitorFlags, ownScope)
