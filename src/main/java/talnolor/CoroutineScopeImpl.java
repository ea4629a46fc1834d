/*
 * Wraps a CoroutineContext as a scope owner and returns it unchanged from getCoroutineContext;
 * toString renders it as CoroutineScope(coroutineContext=...).
 */
package talnolor;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineScopeImpl implements CoroutineScopeOwner {
    public final CoroutineContext coroutineContext;

    public CoroutineScopeImpl(CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public final String toString() {
        // For example, a context printing as X yields the string
        // CoroutineScope(coroutineContext=X).
        StringBuilder builder = new StringBuilder("CoroutineScope(coroutineContext=");
        builder.append(this.coroutineContext);
        builder.append(')');
        return builder.toString();
    }
}
