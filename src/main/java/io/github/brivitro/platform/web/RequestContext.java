/*
 * Holds the request id and handler name that RequestInterceptor's preHandle stores; both are null
 * before that call.
 */
package io.github.brivitro.platform.web;

/**
 * The current request's id and action, filled by RequestInterceptor.
 */
public class RequestContext {

    private String requestId;

    private String action;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
