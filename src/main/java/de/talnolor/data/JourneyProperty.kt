package de.talnolor.data

import talnolor.Restriction

/** A value of a journey ([item], e.g. a name or direction) valid on part of it ([restriction]). */
interface JourneyProperty<T> {
    val item: T
    val restriction: Restriction?
}

/** The values of one journey property along the journey, in stop order. */
interface JourneyPropertyList<T> {
    fun size(): Int
    fun get(i: Int): JourneyProperty<T>
}
