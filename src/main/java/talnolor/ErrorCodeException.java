/*
 * A checked exception that carries an integer error code and no message.
 */
package talnolor;

public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
