/*
 * Exposes a MapBuilder's entries as a mutable set view. Reads, clear and removals go straight to
 * the backing map, so changes show through in both directions. Adding entries is refused with
 * UnsupportedOperationException. remove, removeAll and retainAll each call checkIsMutable first.
 */
package talnolor

import kotlin.collections.builders.AbstractMapBuilderEntrySet as b0
import kotlin.collections.builders.MapBuilder as ax1

class MapEntrySetView<K, V>(val backingMap: ax1<K, V>) : b0<Map.Entry<K, V>>() {

    override val size: Int get() = backingMap.size

    override fun isEmpty(): Boolean = backingMap.isEmpty()

    override fun containsAll(elements: Collection<Map.Entry<K, V>>): Boolean = backingMap.containsAllEntries(elements)

    /**
     * Entries cannot be inserted through the view, only read or removed.
     */
    override fun add(element: Map.Entry<K, V>): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<Map.Entry<K, V>>): Boolean = throw UnsupportedOperationException()

    override fun clear() {
        backingMap.clear()
    }

    fun containsEntry(element: Map.Entry<K, V>): Boolean {
        return backingMap.containsEntry(element)
    }

    override fun contains(element: Map.Entry<K, V>): Boolean = containsEntry(element)

    override fun iterator(): MutableIterator<Map.Entry<K, V>> = backingMap.entriesIterator()

    fun removeEntry(element: Map.Entry<K, V>): Boolean {
        backingMap.checkIsMutable()
        // findKey yields a negative index when the key is absent.
        val index = backingMap.findKey(element.key)
        // An entry is removed only if its key exists and the stored value equals the entry's
        // value; with the map {a=1}, removing a=2 returns false and keeps a.
        if (index >= 0 && backingMap.valuesArray!![index] == element.value) {
            backingMap.removeEntryAt(index)
            return true
        }
        return false
    }

    override fun remove(element: Map.Entry<K, V>): Boolean = removeEntry(element)

    override fun removeAll(elements: Collection<Map.Entry<K, V>>): Boolean {
        backingMap.checkIsMutable()
        // The up-front check makes a map that cannot be changed throw even when no element would
        // match.
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Map.Entry<K, V>>): Boolean {
        backingMap.checkIsMutable()
        return super.retainAll(elements)
    }
}
