package io.github.brivitro.support.collection;

/**
 * Resolves values to a target type and to their string form.
 *
 */
public interface ValueResolver {



    /**
     * Resolves the value to the target type.
     *
     * @param <T>    the type parameter
     * @param target the target
     * @param value  the value
     * @return the t
     */
    <T> T resolve(Class<T> target, Object value);

    /**
     * Resolves the value to a string.
     *
     * @param <T>   the type parameter
     * @param value the value
     * @return the string
     */
    <T> String resolveToString(T value);
}
