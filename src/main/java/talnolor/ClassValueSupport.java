/*
 * Checks once, at class load, whether java.lang.ClassValue can be loaded.
 */
package talnolor;

import kotlin.Result;
import kotlin.ResultKt;

public final class ClassValueSupport {
    public static final boolean CLASS_VALUE_AVAILABLE;

    static {
        Object result;
        try {
            result = Class.forName("java.lang.ClassValue");
        } catch(Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // A successful lookup yields a Class, which becomes TRUE; a caught failure stays a
        // Result.Failure and becomes FALSE below.
        if (!(result instanceof Result.Failure)) {
            result = Boolean.TRUE;
        }
        CLASS_VALUE_AVAILABLE = ((Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result)).booleanValue();
    }
}
