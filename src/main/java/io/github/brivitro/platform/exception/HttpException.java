/*
 * A GeneralException subtype built from either a message or a cause.
 */
package io.github.brivitro.platform.exception;

public class HttpException extends GeneralException{
    public HttpException(String message) {
        super(message);
    }
    public HttpException(Throwable cause) {
        super(cause);
    }
}
