package de.talnolor.app

import talnolor.HciUtils
import talnolor.KeyValueStore

/** The app's own settings: the "settings" key-value storage (flags such as "kidsAppOnboarding"). */
class AppSettings private constructor() {
    val storage: KeyValueStore
        get() = HciUtils.getStorage("settings")

    companion object {
        private val instance = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = instance
    }
}
