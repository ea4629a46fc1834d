package de.talnolor.utils

import androidx.fragment.app.Fragment
import java.util.Collections
import java.util.WeakHashMap

/**
 * A debugging aid: counts fragment instances that are still reachable, to see screens that are
 * kept after they were closed.
 */
class MemoryLeakFragmentCounter private constructor() {
    private val fragments: MutableSet<Fragment> = Collections.newSetFromMap(WeakHashMap())

    @Synchronized
    fun add(fragment: Fragment) {
        fragments.add(fragment)
    }

    companion object {
        private val instance = MemoryLeakFragmentCounter()

        @JvmStatic
        fun getInstance() = instance
    }
}
