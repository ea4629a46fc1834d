package talnolor

import androidx.lifecycle.Lifecycle

/**
 * Runs [block] through [whenStateAtLeast] with RESUMED as the minimum state
 * of the lifecycle of this scope.
 */
suspend fun LifecycleCoroutineScope.launchWhenResumedCoroutine(
    block: suspend CoroutineScope.() -> Unit
) = whenStateAtLeast(lifecycle, Lifecycle.State.RESUMED, block)
