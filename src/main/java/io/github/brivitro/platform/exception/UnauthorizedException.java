/*
 * Thrown by SessionInterceptor when a @RequireSession handler finds no session data.
 */
package io.github.brivitro.platform.exception;

/**
 * 未授权
 */
public class UnauthorizedException extends GeneralException {

    public UnauthorizedException(String message) {
        super(message);
    }
}
