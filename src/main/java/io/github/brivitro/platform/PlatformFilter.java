/*
 * Wraps every servlet request in a WEB action log. It starts a timer, puts a fresh request id into
 * the MDC, records the HTTP method and URI, and then runs the rest of the chain. Whatever the
 * chain does, the finally block adds the elapsed milliseconds and the response status, then clears
 * the holder, which writes the line. RequestInterceptor reads the request id from the MDC, so this
 * filter must run before it.
 */
package io.github.brivitro.platform;

import io.github.brivitro.support.log.LogConstants;
import io.github.brivitro.support.log.action.ActionLogHolder;
import io.github.brivitro.util.StopWatch;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;

/**
 * Opens the WEB action log of each request and writes it when the request ends.
 */
public class PlatformFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        StopWatch watch = new StopWatch();
        ActionLogHolder holder = ActionLogHolder.get();
        // Must come before the logExt calls, because they record into the log that this opens.
        holder.initializeWeb();
        MDC.put(LogConstants.MDC_REQUEST_ID, UUID.randomUUID().toString());
        holder.logExt(LogConstants.EXT_HTTP_METHOD, ((HttpServletRequest) request).getMethod())
                .logExt(LogConstants.EXT_HTTP_URI, ((HttpServletRequest) request).getRequestURI());
        try {
            chain.doFilter(request, response);
        } finally {
            // Also runs when the chain throws; the status is whatever the response holds at that
            // point.
            holder.logExt(LogConstants.ELAPSED_TIME, String.valueOf(watch.elapsedTime()))
                    .logExt(LogConstants.RESULT_CODE, String.valueOf(((HttpServletResponse) response).getStatus()));
            // Clearing flushes the line, so the request id is removed only afterwards.
            holder.clear();
            MDC.remove(LogConstants.MDC_REQUEST_ID);
        }
    }
}
