package talnolor;

import kotlin.jvm.functions.Function0;

/**
 * A Function that takes no argument and returns R.
 */
public interface ZeroArgFunction<R> extends Function0<R> {
    R invoke();
}
