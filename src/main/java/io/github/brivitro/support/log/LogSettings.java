/*
 * Process-wide switches for trace logging and full warning stack traces, reached through get. The
 * fields are volatile, so a change made by one thread, such as a management request, is seen by
 * every request thread without locking.
 */
package io.github.brivitro.support.log;

/**
 * Log switches, changed at runtime through the management endpoint's log indicator.
 */
public final class LogSettings {

    private static final LogSettings INSTANCE = new LogSettings();

    private volatile boolean alwaysWriteTraceLog = false;

    /**
     * Trace logging starts enabled; the other two switches start off.
     */
    private volatile boolean enableTraceLog = true;

    private volatile boolean logWarningFullStackTrace = false;

    private LogSettings() {
    }

    public static LogSettings get() {
        return INSTANCE;
    }

    public boolean isAlwaysWriteTraceLog() {
        return alwaysWriteTraceLog;
    }

    public void setAlwaysWriteTraceLog(boolean alwaysWriteTraceLog) {
        this.alwaysWriteTraceLog = alwaysWriteTraceLog;
    }

    public boolean isEnableTraceLog() {
        return enableTraceLog;
    }

    public void setEnableTraceLog(boolean enableTraceLog) {
        this.enableTraceLog = enableTraceLog;
    }

    public boolean isLogWarningFullStackTrace() {
        return logWarningFullStackTrace;
    }

    public void setLogWarningFullStackTrace(boolean logWarningFullStackTrace) {
        this.logWarningFullStackTrace = logWarningFullStackTrace;
    }
}
