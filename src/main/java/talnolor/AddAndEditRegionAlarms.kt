package talnolor

/** Edits a region alarm's monitor flags; [ownScope]: in a view model scope of its own, else the shared one. */
class AddAndEditRegionAlarms(fragment: ConnectionPushFragment, subscription: Any, monitorFlags: Boolean, ownScope: Boolean) :
    ItemClickCallback(fragment, subscription, EDIT, monitorFlags, ownScope)
