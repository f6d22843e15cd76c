/*
 * Immutable pairing of a name with a Class token, so code that looks up by key can return a value
 * of the key's type.
 */
package io.github.brivitro.support.collection;

/**
 * A name together with the type of the value stored under it.
 */
public final class Key<T> {

    private final String name;

    private final Class<T> type;

    private Key(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <T> Key<T> of(String name, Class<T> type) {
        return new Key<>(name, type);
    }

    public String name() {
        return name;
    }

    public Class<T> type() {
        return type;
    }
}
