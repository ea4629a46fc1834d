/*
 * Ignores the changed value and reruns the settings screen updater.
 */
package de.talnolor.map.viewmodel

internal class SettingsEnabledListenerA(private val callback: SettingsScreenEnabledUpdater) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        callback()
    }
}
