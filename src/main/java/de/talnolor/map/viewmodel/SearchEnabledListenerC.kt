/*
 * Ignores the value given and reruns the location search updater.
 */
package de.talnolor.map.viewmodel

internal class SearchEnabledListenerC(private val callback: LocationSearchEnabledUpdater) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        callback()
    }
}
