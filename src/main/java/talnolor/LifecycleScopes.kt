package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope

/** The coroutine scopes of lifecycles. */
object LifecycleScopes {
    /** The scope of [lifecycle], cancelled when it is destroyed. */
    fun scopeOf(lifecycle: Lifecycle): Scope = Scope(lifecycle.coroutineScope)

    class Scope(private val scope: LifecycleCoroutineScope) {
        /** Runs [task] once the lifecycle is started (suspended while it is stopped). */
        fun launchWithLifecycle(task: TabSetupCoroutine) = scope.launchWhenStarted { task.invoke() }
    }
}
