package talnolor

import kotlinx.coroutines.coroutineScope

/**
 * Runs [kernelCode] after any previously started kernel call has finished.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T : Any> runKernel(kernelCode: suspend () -> T): T {
    return coroutineScope {
        // The runner's result is cast back to T unchecked, hence the suppression.
        KernelRunner.controlledRunner.waitForPreviousThenRun {
            kernelCode()
        } as T
    }
}
