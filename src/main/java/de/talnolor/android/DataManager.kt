package de.talnolor.android

/** Data kept under keys; [updateData] takes new values in (a value for a key replaces the old one). */
class DataManager {
    val data = HashMap<Any?, Any?>()

    companion object {
        @JvmStatic
        fun updateData(manager: DataManager, values: Map<*, *>) {
            synchronized(manager.data) { manager.data.putAll(values) }
        }
    }
}
