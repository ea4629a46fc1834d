/*
 * Job completion node whose mode selects the behavior. In mode 0 it passes the cancellation cause
 * to a ResultFunction; in any other mode it resumes a suspended CancellableContinuationImpl with
 * the job's final state. The mode chosen at construction decides how target is cast, so mode 0
 * needs a ResultFunction and every other mode needs a CancellableContinuationImpl.
 */
package talnolor;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobNode;

public final class ContinuationCancelHandler extends JobNode {
    public final int mode;
    public final Object target;

    public ContinuationCancelHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void handleCancel(Throwable th) {
        // Mode 0 forwards the cause to a callback; otherwise the continuation is resumed with the job's final state.
        switch (this.mode) {
            case 0:
                ((ResultFunction) this.target).invoke(th);
                return;
            default:
                Object state = getJob().getState();
                // An exceptional final state resumes the continuation with a failure that carries
                // its cause; any other state is passed on as a success value.
                if (state instanceof CompletedExceptionally) {
                    ((CancellableContinuationImpl) this.target).resumeWith(CoroutineUtils.failureOf(((CompletedExceptionally) state).cause));
                    return;
                } else {
                    ((CancellableContinuationImpl) this.target).resumeWith(CoroutineUtils.successOf(state));
                    return;
                }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // Both branches delegate to handleCancel, so the mode only matters inside that
                // method.
                handleCancel((Throwable) obj);
                return Unit.INSTANCE;
            default:
                handleCancel((Throwable) obj);
                return Unit.INSTANCE;
        }
    }
}
