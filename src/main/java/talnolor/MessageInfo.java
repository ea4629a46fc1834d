/*
 * Implements the shaded protobuf MessageInfo for one message. It keeps the default instance, the
 * pattern string and its arguments, and decodes a flags integer from the first characters of the
 * pattern; isMessageSet and getSyntax each test one bit of that integer.
 */
package talnolor;

import com.google.crypto.tink.shaded.protobuf.MessageLite;

public final class MessageInfo implements com.google.crypto.tink.shaded.protobuf.MessageInfo {
    public final MessageLite owner;

    public final String pattern;

    public final Object[] args;

    public final int flags;

    public MessageInfo(DefaultMessage owner, String pattern, Object[] args) {
        this.owner = owner;
        this.pattern = pattern;
        this.args = args;

        int charIndex = 0;
        // The flags are encoded in the leading chars of the pattern, 13 bits per char
        // while the char is at or above 0xD800.
        int bitField0_ = 0;
        // The pattern must contain at least one character, or charAt throws
        // StringIndexOutOfBoundsException.
        int getStringInfo = pattern.charAt(charIndex++);
        if (getStringInfo >= 0xD800) {
            int result = getStringInfo & 0x1fff;
            int shift = 13;
            while ((getStringInfo = pattern.charAt(charIndex++)) >= 0xD800) {
                result |= (getStringInfo & 0x1fff) << shift;
                shift += 13;
            }
            // For example, the chars 0xE005 then 0x0003 give 0xE005 & 0x1fff = 5; the loop stops
            // at 0x0003, and flags = 5 | (3 << 13) = 24581.
            bitField0_ = result | (getStringInfo << shift);
        } else {
            bitField0_ = getStringInfo;
        }
        flags = bitField0_;
    }

    @Override
    public final boolean isMessageSet() {
        return (flags & 0x0002) == 0x0002;
    }

    @Override
    public final MessageLite getDefaultInstance() {
        return owner;
    }

    @Override
    public final int getSyntax() {
        // Bit 0 clear gives 2 and bit 0 set gives 1; for example, flags 24581 has bit 0 set, so 1,
        // and bit 1 clear, so isMessageSet is false.
        return (flags & 0x0001) != 0x0001
                ? 2
                : 1;
    }

    public final Object[] getArgs() {
        return args;
    }

    public final String getPattern() {
        return pattern;
    }
}
