/*
 * Sorts a thrown exception into ignored, warning or error and records it. handle drops null and
 * @Ignore-annotated exceptions. It sends @Warning-annotated ones and a fixed set of Spring request
 * and binding exceptions to the warning path, and everything else to the error path. Both paths
 * write a status and the exception message into the current action log from ActionLogHolder. Only
 * the error path always writes a stack trace to the class logger.
 */
package io.github.brivitro.platform.exception;

import io.github.brivitro.support.log.LogSettings;
import io.github.brivitro.support.log.action.ActionLogHolder;
import io.github.brivitro.support.log.action.ActionLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpMediaTypeException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.multipart.MultipartException;

/**
 * 异常处理专用
 */
public class ErrorHandler {

    private static Logger logger = LoggerFactory.getLogger(ErrorHandler.class);


    public void handle(Throwable e) {
        if (null == e) {
            return;
        }
        // isIgnore and isWarning call isAnnotationPresent on the runtime class. Ignore and Warning
        // are not @Inherited, so a subclass of an annotated exception is not matched unless it
        // carries the annotation itself.
        if (isIgnore(e)) {
            return;
        }
        if (isWarning(e)) {
            logWarning(e);
        } else {
            logError(e);
        }
    }



    /**
     * 记录warn级别异常
     *
     * @param e 异常
     */
    private void logWarning(Throwable e) {
        ActionLogHolder.get().initField(ActionLogger::setStatus, ActionLogger.Status.WARN);
        ActionLogHolder.get().initField(ActionLogger::setErrorMsg, e.getMessage() );
        // The warning stack trace is written only when LogSettings enables it; otherwise the
        // warning is kept only as status and message in the action log.
        if (LogSettings.get().isLogWarningFullStackTrace()) {
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * 记录异常
     *
     * @param e 异常
     */
    private void logError(Throwable e) {
        logger.error(e.getMessage(), e);
        ActionLogHolder.get().initField(ActionLogger::setStatus, ActionLogger.Status.ERROR);
        ActionLogHolder.get().initField(ActionLogger::setErrorMsg,e.getMessage() );
    }

    /**
     * 是否忽略本异常(不记录日志)
     *
     * @param e 异常
     * @return boolean
     */
    private boolean isIgnore(Throwable e) {
        // Repeats the null guard of handle, so a null counts as ignored even if this method is
        // reached without that guard.
        if (null == e) {
            return true;
        }
        return e.getClass().isAnnotationPresent(Ignore.class);
    }

    /**
     * 是否是warn级别的异常
     *
     * @param e 异常
     * @return boolean
     */
    private boolean isWarning(Throwable e) {
        return e.getClass().isAnnotationPresent(Warning.class) || isWarningException(e);
    }

    /**
     * 是否是warn级别的spring异常
     *
     * @param e 异常
     * @return boolean
     */
    private boolean isWarningException(Throwable e) {
        // Unlike the annotation checks, instanceof also matches subclasses, so any subtype of
        // these Spring exceptions counts as a warning too.
        return e instanceof HttpRequestMethodNotSupportedException
                || e instanceof NumberFormatException
                || e instanceof HttpMediaTypeException
                || e instanceof TypeMismatchException
                || e instanceof BindException
                || e instanceof ServletRequestBindingException
                || e instanceof MethodArgumentNotValidException
                || e instanceof HttpMessageNotReadableException
                || e instanceof MultipartException;
    }
}
