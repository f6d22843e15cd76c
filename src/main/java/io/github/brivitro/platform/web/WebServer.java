/*
 * Process-wide singleton reached through get. Both ports start null and change only through the
 * setters, so null means a port was not configured or not yet set.
 */
package io.github.brivitro.platform.web;

/**
 * The ports this server listens on, from portal.app.server.httpPort and httpsPort; either may be null.
 */
public final class WebServer {

    private static final WebServer INSTANCE = new WebServer();

    private Integer httpPort;

    private Integer httpsPort;

    private WebServer() {
    }

    public static WebServer get() {
        return INSTANCE;
    }

    public Integer getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(Integer httpPort) {
        this.httpPort = httpPort;
    }

    public Integer getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(Integer httpsPort) {
        this.httpsPort = httpsPort;
    }
}
