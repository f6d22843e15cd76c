/*
 * Accumulates one action's outcome and extra key-value fields, then renders them as a single
 * delimited line logged at INFO. Time, source, status and error message are held in fields. Action
 * and request id fall back to the MDC when format runs, so format must run on the thread that owns
 * that MDC. Extra fields keep insertion order, and a repeated key replaces its earlier value in
 * place.
 */
package io.github.brivitro.support.log.action;

import io.github.brivitro.support.log.LogConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * The action log of one request, job, message or call, written as one line when flushed.
 */
public class ActionLogger implements IActionLogger {

    private static final Logger logger = LoggerFactory.getLogger(ActionLogger.class);

    public enum Source {
        WEB, SCHEDULER, MQ, RPC
    }

    public enum Status {
        OK, WARN, ERROR
    }

    /**
     * Stamped at construction, so the line shows when the action began, not when it was flushed.
     */
    private final Date time = new Date();

    private final Source source;

    private Status status = Status.OK;

    private String errorMsg;

    /**
     * Kept when RequestInterceptor removes MDC_ACTION before the line is written.
     */
    private String action;

    private final Map<String, String> ext = new LinkedHashMap<>();

    public ActionLogger(Source source) {
        this.source = source;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void logExt(String key, String value) {
        this.ext.put(key, value);
    }

    @Override
    public void withTraceLog(String path) {
        logExt(LogConstants.TRACE_LOG_PATH, path);
    }

    @Override
    public String format() {
        List<String> fields = new ArrayList<>();
        fields.add(new SimpleDateFormat(LogConstants.LOG_DATE_FORMAT).format(this.time));
        fields.add(this.source.name());
        // An action set through setAction wins. Otherwise the MDC value is used, or the unknown
        // marker when that value is missing or empty.
        fields.add(cut(Optional.ofNullable(this.action).orElseGet(() -> mdc(LogConstants.MDC_ACTION))));
        fields.add(mdc(LogConstants.MDC_REQUEST_ID));
        fields.add(this.status.name());
        // The error field always appears, with an empty value when no message was set.
        fields.add(LogConstants.ERROR_MSG + "=" + cut(StringUtils.defaultString(this.errorMsg, LogConstants.EMPTY_STR)));
        this.ext.forEach((key, value) -> fields.add(key + "=" + cut(value)));
        return String.join(LogConstants.SPLITTER, fields);
    }

    @Override
    public void flush() {
        logger.info(format());
    }

    private static String mdc(String key) {
        return StringUtils.defaultIfEmpty(MDC.get(key), LogConstants.MDC_UNKNOWN);
    }

    private static String cut(String value) {
        // Truncates to the maximum field length. StringUtils.left returns null for null, so a null
        // ext value prints as key=null.
        return StringUtils.left(value, LogConstants.MAX_LOG_FIELD_VALUE_LENGTH);
    }
}
