package talnolor

import de.talnolor.data.JourneyPropertyList

/** A property list whose values each hold for the whole journey, added in order. */
class SimpleJourneyPropertyList<T> private constructor(private val list: MutablePropertyList<T>) : JourneyPropertyList<T> by list {
    constructor() : this(MutablePropertyList())

    fun add(value: T) = list.addValue(value)
}
