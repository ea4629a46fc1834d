package talnolor

import de.talnolor.utils.concurrency.ControlledRunner

/** Runs the calls of the routing kernel one after the other (see runKernel). */
object KernelRunner {
    val controlledRunner = ControlledRunner<Any>()
}
