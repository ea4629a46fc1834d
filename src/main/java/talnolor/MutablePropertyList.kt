package talnolor

import de.talnolor.data.JourneyProperty
import de.talnolor.data.JourneyPropertyList

/** A stop range of a journey (first to last stop index) on its operation days. */
typealias StopRange = RestrictionValue

/** A value valid on a stop range. */
typealias PropertyEntry<T> = JourneyPropertyValue<T>

/** A property list filled in stop order, with values for the whole journey or for stop ranges. */
class MutablePropertyList<T> : JourneyPropertyList<T> {
    private val entries = ArrayList<JourneyProperty<T>>()

    /** A value for the whole journey. */
    fun addValue(value: T) {
        entries.add(JourneyPropertyValue(value, null))
    }

    fun addEntry(entry: JourneyProperty<T>) {
        entries.add(entry)
    }

    override fun size(): Int = entries.size

    override fun get(i: Int): JourneyProperty<T> = entries[i]
}
