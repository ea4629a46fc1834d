package de.talnolor.app.dataflow

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import talnolor.BundleCallback

/** Receives the result set under a key. */
fun interface FragmentResultListener {
    fun onFragmentResult(result: Bundle)
}

/**
 * Hands results between screens by key: a listener set for a key gets each result set under it while its owner
 * lives; it is dropped when the owner is destroyed (not an activity recreated on a configuration change), and a newer
 * listener for the key replaces it.
 */
object FragmentResultManager {
    private val listeners = HashMap<String, Pair<LifecycleOwner, FragmentResultListener>>()

    fun setResultListener(key: String, owner: LifecycleOwner, listener: FragmentResultListener) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        listeners[key] = owner to listener
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            // an activity recreated on a configuration change (rotation) lives on in the new one
            if (event == Lifecycle.Event.ON_DESTROY && listeners[key]?.first === owner && (owner as? android.app.Activity)?.isChangingConfigurations != true) listeners.remove(key)
        })
    }

    /** The manager under the name Java-style callers use. */
    val INSTANCE: FragmentResultManager
        get() = this
    val instance: FragmentResultManager
        get() = this

    /** Like [setResultListener]; [listener] also gets the key. */
    fun register(key: String, owner: LifecycleOwner, listener: BundleCallback) =
        setResultListener(key, owner) { listener.onBundleReceived(it, key) }

    /** Like [setResultListener]; [listener] gets the key first. */
    fun setFragmentResultListener(key: String, owner: LifecycleOwner, listener: (String, Bundle) -> Unit) =
        setResultListener(key, owner) { listener(key, it) }

    fun setResult(result: Bundle, key: String) {
        listeners[key]?.second?.onFragmentResult(result)
    }
}
