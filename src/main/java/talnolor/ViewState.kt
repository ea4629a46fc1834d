/*
 * Immutable snapshot of a screen's loading flag, source section, error event and completion state.
 */
package talnolor

import de.talnolor.utils.livedata.Event

class ViewState(
    val loading: Boolean = false,
    val source: ConnectionSection? = null,
    val errorEvent: Event<Throwable>? = null,
    val state: CompletionState = CompletionState.INCOMPLETE
) {
    enum class CompletionState {
        INCOMPLETE,
        COMPLETE,
        PASSIVE
    }
}
