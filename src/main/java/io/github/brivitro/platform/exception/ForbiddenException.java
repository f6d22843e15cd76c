/*
 * Unchecked failure for insufficient permission that carries only a message.
 */
package io.github.brivitro.platform.exception;

/**
 * 权限不足
 */
public class ForbiddenException extends GeneralException {

    public ForbiddenException(String message) {
        super(message);
    }
}
