package talnolor;

/**
 * The style part of a LayoutSpec.
 */
public final class StyleSpec {
}
