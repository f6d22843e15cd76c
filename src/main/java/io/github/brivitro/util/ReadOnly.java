/*
 * Mutable holder that also records whether set was ever called, so a value set to null can be told
 * apart from one never set.
 */
package io.github.brivitro.util;

/**
 * A value that tells whether it was ever set; a later set replaces the value.
 */
public final class ReadOnly<T> {

    private T value;

    private boolean assigned;

    public void set(T value) {
        this.value = value;
        this.assigned = true;
    }

    public T value() {
        return this.value;
    }

    public boolean assigned() {
        return this.assigned;
    }
}
