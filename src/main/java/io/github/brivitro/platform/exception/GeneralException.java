/*
 * Unchecked base of the platform's exceptions, built from either a message or a cause.
 */
package io.github.brivitro.platform.exception;

/**
 * 服务异常
 */
public class GeneralException extends RuntimeException {

    public GeneralException(String message) {
        super(message);
    }

    public GeneralException(Throwable cause) {
        super(cause);
    }
}
