package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Combines int sources bit by bit with the operation, re-computed whenever one of them changes.
 * A source without a value yet is left out; each source must carry Int values.
 */
class BitOperationLiveData(private val operation: Operation, vararg sources: LiveData<*>) : MediatorLiveData<Int>() {
    private val sourceList = sources.toList()

    init {
        sourceList.forEach { source -> addSource(source) { update() } }
    }

    private fun update() {
        value = sourceList.mapNotNull { it.value as Int? }.fold(operation.identity, operation::apply)
    }

    /** A bitwise operation with its neutral start value. */
    interface Operation {
        val identity: Int
        fun apply(a: Int, b: Int): Int
    }

    /** Sets every bit that any source sets. */
    class OrOperation : Operation {
        override val identity = 0
        override fun apply(a: Int, b: Int) = a or b
    }
}
