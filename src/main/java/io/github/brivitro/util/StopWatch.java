/*
 * Measures elapsed time with the monotonic nanosecond clock, so changes to the wall clock do not
 * skew it.
 */
package io.github.brivitro.util;

/**
 * Starts when constructed.
 */
public final class StopWatch {

    private final long start = System.nanoTime();

    /**
     * Milliseconds since construction.
     */
    public long elapsedTime() {
        return (System.nanoTime() - this.start) / 1_000_000;
    }
}
