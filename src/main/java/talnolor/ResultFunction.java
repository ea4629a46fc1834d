/*
 * Redeclares the invoke method of Kotlin's one-argument Function1 under its own interface name.
 */
package talnolor;

import kotlin.jvm.functions.Function1;

public interface ResultFunction<P1, R> extends Function1<P1, R> {
    R invoke(P1 p1);
}
