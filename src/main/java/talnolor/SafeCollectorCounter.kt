/*
 * Acts as the fold step over an emission's coroutine context, called with the running count and
 * each context element in turn. For the Job element it walks up from the emitting job through
 * scope coroutines and throws IllegalStateException unless it arrives at the collector's own job.
 * Every other element adds one when it is the same instance as the collector's element for that
 * key, and otherwise sets the count to Int.MIN_VALUE, so the final total falls far short of the
 * collector's element count. For example, a matching job and dispatcher take the count from 0 to 1
 * to 2.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.coroutines.CoroutineContext as ExecutionContext
import kotlin.jvm.functions.Function2 as TwoArgFunction
import kotlinx.coroutines.Job as Task
import kotlinx.coroutines.flow.internal.SafeCollector as CheckedFlowCollector
import kotlinx.coroutines.internal.ScopeCoroutine as ScopedTask

/**
 * Counts the context elements of an emission and checks that the emission
 * comes from the collecting coroutine.
 */
class SafeCollectorCounter(val collector: CheckedFlowCollector<*>) : Lambda<Any?>(2), TwoArgFunction {

    override fun invoke(count: Any?, element: Any?): Any? {
        var intValue = (count as Number).toInt()
        val current = element as ExecutionContext.Element
        val key = current.key
        val collectElement = collector.collectContext.get(key)
        if (key === Task.Key) {
            val collectJob = collectElement as Task?
            var emissionParent = current as Task?
            while (true) {
                if (emissionParent == null) {
                    break
                }
                // The walk stops at the collector's job or at the first job that is not a scope
                // coroutine, since only scope coroutines are looked through.
                if (emissionParent === collectJob || emissionParent !is ScopedTask) {
                    break
                }
                emissionParent = emissionParent.parentHandle?.parent
            }
            if (emissionParent !== collectJob) {
                throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                        + emissionParent + ", expected child of " + collectJob
                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                        .toString())
            }
            // The job counts only when the collector has one; if both jobs are null the loop stops
            // at once, nothing is thrown and the count stays the same.
            return if (collectJob != null) intValue + 1 else intValue
        }
        if (current !== collectElement) {
            intValue = Int.MIN_VALUE
        } else {
            intValue++
        }
        return intValue
    }
}
