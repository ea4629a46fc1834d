/*
 * Final class with no members, so it carries no state or behavior.
 */
package talnolor;

public final class EmptyPlaceholder {
}
