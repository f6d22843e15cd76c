/*
 * Two text helpers: one fills SLF4J-style placeholders, and one looks up a Spring validation
 * error's message in the current locale through the context's MessageSource bean.
 */
package io.github.brivitro.util;

import io.github.brivitro.support.SpringObjectFactory;

import org.slf4j.helpers.MessageFormatter;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.validation.FieldError;

/**
 * Message text helpers.
 */
public final class Messages {

    private Messages() {
    }

    /**
     * Fills the {} placeholders in order, e.g. format("{}:{}", "a", 1) gives "a:1".
     */
    public static String format(String pattern, Object... args) {
        // Extra arguments are ignored and missing ones leave their {} in place; a trailing
        // Throwable that fills no placeholder is left out of the text.
        return MessageFormatter.arrayFormat(pattern, args).getMessage();
    }

    /**
     * The error's message in the current request's locale, through the application's MessageSource.
     */
    public static String i18n(FieldError fieldError) {
        MessageSource messageSource = SpringObjectFactory.getBean(AbstractApplicationContext.MESSAGE_SOURCE_BEAN_NAME, MessageSource.class);
        // LocaleContextHolder gives the locale bound to the current thread and falls back to the
        // default locale outside a request.
        return messageSource.getMessage(fieldError, LocaleContextHolder.getLocale());
    }
}
