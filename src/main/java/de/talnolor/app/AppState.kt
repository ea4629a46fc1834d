package de.talnolor.app

import talnolor.KeyValueStore
import talnolor.Storages

/**
 * State the app keeps across screens. A [persistent] state also writes it to [storage], so a
 * later start finds it again.
 */
class AppState private constructor(val persistent: Boolean) {
    val storage: KeyValueStore by lazy { Storages.getStorage("appstate") }

    /** The connection group last chosen on the overview. */
    var selectedGroupId: String? = if (persistent) storage["selectedGroupId"] else null

    companion object {
        private val shared by lazy { AppState(true) }

        @JvmStatic
        fun getInstance(): AppState = shared
    }
}
