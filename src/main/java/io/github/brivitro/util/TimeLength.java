/*
 * Immutable duration stored in milliseconds, built from seconds or minutes and read back in either
 * seconds or milliseconds.
 */
package io.github.brivitro.util;

import java.util.concurrent.TimeUnit;

/**
 * A length of time, kept in milliseconds. A property such as portal.app.session.expire-seconds=1800
 * binds through valueOf, read as seconds.
 */
public final class TimeLength {

    private final long milliseconds;

    private TimeLength(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public static TimeLength seconds(long seconds) {
        return new TimeLength(TimeUnit.SECONDS.toMillis(seconds));
    }

    public static TimeLength minutes(long minutes) {
        return new TimeLength(TimeUnit.MINUTES.toMillis(minutes));
    }

    public static TimeLength valueOf(String seconds) {
        // Surrounding spaces are allowed, so " 30 " gives 30,000 ms. A non-number throws
        // NumberFormatException.
        return seconds(Long.parseLong(seconds.trim()));
    }

    public long toSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(this.milliseconds);
    }

    public long toMilliseconds() {
        return this.milliseconds;
    }
}
