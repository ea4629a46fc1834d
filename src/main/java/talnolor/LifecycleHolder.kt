package talnolor

/** A lifecycle owner under the name the tab helper uses. */
typealias LifecycleHolder = androidx.lifecycle.LifecycleOwner
