package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import talnolor.AllTrueReducer

/** True while both are true; null counts as false ([AllTrueReducer]). */
infix fun LiveData<Boolean>.and(other: LiveData<Boolean>): LiveData<Boolean> =
    multiMapLiveData(other, AllTrueReducer)

/** True while either is true; null counts as false. */
infix fun LiveData<Boolean>.or(other: LiveData<Boolean>): LiveData<Boolean> =
    multiMapLiveData(other) { a, b -> a == true || b == true }

/** The combination of both current values, updated whenever either of them changes. */
fun <A, B, R> LiveData<A>.multiMapLiveData(other: LiveData<B>, combine: (A?, B?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    val update = { _: Any? -> result.value = combine(value, other.value) }
    result.addSource(this, update)
    result.addSource(other, update)
    return result
}

/** The combination of the three current values, updated whenever one of them changes. */
fun <A, B, C, R> LiveData<A>.multiMapLiveData(second: LiveData<B>, third: LiveData<C>, combine: (A?, B?, C?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    val update = { _: Any? -> result.value = combine(value, second.value, third.value) }
    result.addSource(this, update)
    result.addSource(second, update)
    result.addSource(third, update)
    return result
}
