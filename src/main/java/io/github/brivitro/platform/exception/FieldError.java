/*
 * Immutable pair of a field name and its validation message. toString joins them, so name and
 * "must not be blank" give "name: must not be blank".
 */
package io.github.brivitro.platform.exception;

/**
 * One field that failed validation, with its message.
 */
public class FieldError {

    private final String field;

    private final String message;

    public FieldError(String field, String message) {
        this.field = field;
        this.message = message;
    }

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return field + ": " + message;
    }
}
