package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The coroutine scopes of lifecycles. */
object LifecycleScopes {
    /** The scope of [lifecycle], cancelled when it is destroyed. */
    fun scopeOf(lifecycle: Lifecycle): Scope = Scope(lifecycle.coroutineScope)

    /** The scope of [owner]'s lifecycle, cancelled when it is destroyed. */
    fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

    class Scope(private val scope: LifecycleCoroutineScope) {
        /** Runs [task] once the lifecycle is started (suspended while it is stopped). */
        fun launchWithLifecycle(task: TabSetupCoroutine) = scope.launchWhenStarted { task.invoke() }
    }
}
