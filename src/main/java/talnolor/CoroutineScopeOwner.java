package talnolor;

/**
 * Exposes the coroutine context that work in this scope runs under.
 */
public interface CoroutineScopeOwner {
    CoroutineContext getCoroutineContext();
}
