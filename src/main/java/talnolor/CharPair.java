/*
 * Immutable holder for two chars, usable wherever a PatternBase is expected.
 */
package talnolor;

public final class CharPair extends PatternBase {
    public final char first;
    public final char second;

    public CharPair(char first, char second) {
        this.first = first;
        this.second = second;
    }
}
