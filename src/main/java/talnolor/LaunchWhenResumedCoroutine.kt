package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] through [whenStateAtLeast] with RESUMED as the minimum state
 * of the lifecycle of this scope.
 */
suspend fun LifecycleCoroutineScope.launchWhenResumedCoroutine(
    block: suspend CoroutineScope.() -> Unit
) = lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED, block)
