package talnolor;

/**
 * The kind of result a {@link ResultCallback} hears: a value a screen or the system hands back
 * (a picked file, a permission map), not one computed by the hearer.
 */
public interface CallbackResult {
}
