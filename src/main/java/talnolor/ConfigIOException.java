/*
 * An IOException that carries only a message, with a fixed serial version for Java serialization.
 */
package talnolor;

import java.io.IOException;

public final class ConfigIOException extends IOException {

    private static final long serialVersionUID = 1L;

    public ConfigIOException(String message) {
        super(message);
    }

}
