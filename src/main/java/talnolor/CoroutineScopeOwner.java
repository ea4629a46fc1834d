/*
 * Declares a coroutine scope whose implementers must supply the CoroutineContext returned by
 * getCoroutineContext.
 */
package talnolor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public interface CoroutineScopeOwner extends CoroutineScope {
    CoroutineContext getCoroutineContext();
}
