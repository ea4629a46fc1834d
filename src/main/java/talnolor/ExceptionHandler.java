/*
 * A coroutine context element that receives exceptions through handleException; Factory.INSTANCE
 * is the single key used to find such a handler in a CoroutineContext.
 */
package talnolor;

import kotlin.coroutines.CoroutineContext;
import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends CoroutineContext.Element {
    void handleException(CoroutineContext context, Throwable throwable) throws IllegalAccessException, InvocationTargetException;

    final class Factory implements CoroutineContext.Key<ExceptionHandler> {
        public static final ExceptionHandler.Factory INSTANCE = new ExceptionHandler.Factory();
    }
}
