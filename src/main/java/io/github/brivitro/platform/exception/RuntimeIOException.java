/*
 * A GeneralException marked @Warning, so ErrorHandler records it at warning level, not as an
 * error.
 */
package io.github.brivitro.platform.exception;

@Warning
public class RuntimeIOException extends GeneralException {

    public RuntimeIOException(Throwable cause) {
        super(cause);
    }

    public RuntimeIOException(String message) {
        super(message);
    }
}
