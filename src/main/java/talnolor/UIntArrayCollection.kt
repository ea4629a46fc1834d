/*
 * Presents an IntArray as a read-only collection of UInt, reading each Int's bits as an unsigned
 * value without copying the array. Lookups scan the array in order, and the private iterator walks
 * the indices in order and throws NoSuchElementException past the end.
 */
package talnolor

import kotlin.UInt as UIntValue

class UIntArrayCollection(private val storage: IntArray) : Collection<UIntValue> {
	override operator fun contains(element: UIntValue): Boolean =
		element.value in storage

	override fun containsAll(elements: Collection<UIntValue>): Boolean =
		(elements as Collection<*>).all { it is UIntValue && storage.contains(it.value) }

	override fun equals(other: Any?): Boolean =
		other is UIntArrayCollection && storage == other.storage

	override fun hashCode(): Int =
		storage.contentHashCode()

	override fun isEmpty(): Boolean =
		storage.isEmpty()

	override operator fun iterator(): Iterator<UIntValue> =
		UIntArrayIterator(storage)

	override val size: Int
		get() = storage.size

	override fun toString(): String =
		"UIntArray(storage=${storage.contentToString()})"

	private class UIntArrayIterator(private val array: IntArray) : Iterator<UIntValue> {
		private var index: Int = 0

		override operator fun hasNext(): Boolean =
			index < array.size

		/**
		 * When reading past the end, the exception message carries the index that was asked for.
		 */
		override operator fun next(): UIntValue {
			if (index >= array.size) throw NoSuchElementException(index.toString())

			return UIntValue(array[index++])
		}
	}
}
