package talnolor

/** A value observers follow that its owner may set (androidx MutableLiveData). */
typealias MutableValue<T> = androidx.lifecycle.MutableLiveData<T>
