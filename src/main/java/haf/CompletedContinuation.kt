/*
 * Immutable holder pairing a continuation result with optional cancellation handlers and a
 * cancellation cause, all defaulting to null.
 */
package haf

import kotlinx.coroutines.CancelHandler as zg

data class CompletedContinuation(
  val result: Any?,
  @JvmField
  val cancelHandler: zg? = null,
  @JvmField
  val onCancellation: ((cause: Throwable) -> Unit)? = null,
  val idempotentResume: Any? = null,
  val cancelCause: Throwable? = null
)
