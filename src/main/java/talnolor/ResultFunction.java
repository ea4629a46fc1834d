package talnolor;

/**
 * A Function that takes one argument of type P1 and returns R.
 */
public interface ResultFunction<P1, R> extends Function<R> {
    R invoke(P1 p1);
}
