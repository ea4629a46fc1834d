package talnolor;

/**
 * The exception message ends with the offending field index.
 */
public final class UnknownFieldIndexException extends DecodingException {
    public UnknownFieldIndexException(int fieldIndex) {
        super(StringConcat.concat("An unknown field for index ", fieldIndex));
    }
}
