package talnolor

/** Edits a trip (connection or journey) alarm, its monitor flags when [monitorFlags]; [ownScope]: in a view model scope of its own, else the shared one. */
class AddAndEditTripAlarm(fragment: ConnectionPushFragment, subscription: Any, monitorFlags: Boolean, ownScope: Boolean) :
    ItemClickCallback(fragment, subscription, EDIT, monitorFlags, ownScope)
