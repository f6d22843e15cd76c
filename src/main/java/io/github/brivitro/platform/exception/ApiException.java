/*
 * Pairs a message with an ExceptionCodeSupplier, so a handler can fail with a chosen application
 * code. As a GeneralException it needs no throws clause.
 */
package io.github.brivitro.platform.exception;

import io.github.brivitro.platform.exception.code.ExceptionCodeSupplier;

/**
 * api异常, its code becomes the response code through ExceptionCodeResolver.
 */
public class ApiException extends GeneralException {

    private final ExceptionCodeSupplier code;

    public ApiException(ExceptionCodeSupplier code, String message) {
        super(message);
        this.code = code;
    }

    public ExceptionCodeSupplier getCode() {
        return code;
    }
}
