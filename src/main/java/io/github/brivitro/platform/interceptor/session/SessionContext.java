/*
 * Tracks the request's session id and data plus a changed flag. load records the stored state
 * without raising the flag, while setData and clear raise it so that postHandle persists the new
 * value.
 */
package io.github.brivitro.platform.interceptor.session;

/**
 * The current request's session id and data. A handler sets the data to log in and clears it to log
 * out; SessionInterceptor saves what changed through the SessionProvider.
 */
public class SessionContext {

    private String sessionId;

    private String data;

    /**
     * Never lowered once raised, so setting the data back to its loaded value still counts as a
     * change.
     */
    private boolean changed;

    /**
     * Called by SessionInterceptor with what the provider holds; this is no change.
     */
    public void load(String sessionId, String data) {
        this.sessionId = sessionId;
        this.data = data;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        this.changed = true;
    }

    public void clear() {
        setData(null);
    }

    public boolean isChanged() {
        return changed;
    }
}
