/*
 * Matches exactly one given char; toString writes that char's code as four upper-case hex digits.
 */
package talnolor;

public final class SingleCharMatcher extends com.google.common.base.CharMatcher {
    public final char character;

    public SingleCharMatcher(char character) {
        this.character = character;
    }

    @Override 
    public final boolean matches(char c) {
        return c == this.character;
    }

    @Override
    public final String toString() {
        char value = this.character;
        char[] cArr = new char[6];
        // Fills indexes 5 down to 2 from the lowest nibble up; e.g. 'A' (0x41) gives 0, 0, 4, 1.
        for (int i = 0; i < 4; ++i) {
            cArr[5 - i] = "0123456789ABCDEF".charAt(value & 15);
            value = (char)(value >> 4);
        }
        return new StringBuilder("CharMatcher.is('").append((CharSequence)String.copyValueOf(cArr)).append("')").toString();
    }
}
