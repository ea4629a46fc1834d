package de.talnolor.app

import java.util.concurrent.ConcurrentHashMap

/** Which connection groups of the overview the user opened or closed, for this run of the app. */
class ConnectionGroupStates {
    private val opened = ConcurrentHashMap<String, Boolean>()

    /** Null when the group was never opened or closed. */
    fun isOpened(id: String): Boolean? = opened[id]

    fun setOpened(id: String, open: Boolean) {
        opened[id] = open
    }

    companion object {
        private val instance = ConnectionGroupStates()

        @JvmStatic
        fun getInstance() = instance
    }
}
