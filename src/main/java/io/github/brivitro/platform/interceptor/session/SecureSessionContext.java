/*
 * SessionInterceptor sets data here only when a @RequireSession handler has a stored session;
 * other requests leave it untouched.
 */
package io.github.brivitro.platform.interceptor.session;

/**
 * The data of the session that passed the @RequireSession check of the current request.
 */
public class SecureSessionContext {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
