/*
 * Serialization error for a field index that matches no field; index 7 gives the message An
 * unknown field for index 7.
 */
package talnolor;

import kotlinx.serialization.SerializationException;

public final class UnknownFieldIndexException extends SerializationException {
    public UnknownFieldIndexException(int fieldIndex) {
        super("An unknown field for index " + fieldIndex);
    }
}
