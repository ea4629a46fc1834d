/*
 * Runs a list of pipeline interceptors over a subject one after another, with a shared index that
 * each proceed call advances. An index of -1 marks the run as finished, so later proceed calls
 * just return the current subject.
 */
package talnolor

import kotlin.coroutines.CoroutineContext
import io.ktor.util.pipeline.PipelineContext

class DebugPipelineContext<TSubject : Any, TContext : Any>(context: TContext, private val interceptors: List<suspend PipelineContext<TSubject, TContext>.(TSubject)->Unit>, subject: TSubject, override val coroutineContext: CoroutineContext) : PipelineContext<TSubject, TContext>(context) {
    private var index: Int = 0
    override var subject: TSubject = subject

    override suspend fun a(subject: TSubject): TSubject {
        index = 0
        this.subject = subject
        return proceed()
    }

    override fun finish() {
        index = -1
    }

    override suspend fun proceed(): TSubject {
        return when {
            index < 0 -> subject
            index >= interceptors.size -> {
                index = -1
                subject
            }
            else -> proceedLoop()
        }
    }

    override suspend fun proceedWith(subject: TSubject): TSubject {
        this.subject = subject
        return proceed()
    }

    // Runs the remaining interceptors in order until the list is exhausted or finish() is called.
    private suspend fun proceedLoop(): TSubject {
        while (index != -1) {
            if (index < interceptors.size) {
                // The index moves before the call, so an interceptor that calls proceed runs the
                // rest of the list itself, and this outer loop then finds -1 and stops.
                interceptors[index++].invoke(this, subject)
            } else {
                index = -1
                break
            }
        }
        return subject
    }
}
