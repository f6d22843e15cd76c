/*
 * Converts values between objects and strings: resolve returns a value already assignable to the
 * target class as it is and parses a String as JSON into the target, while resolveToString renders
 * strings, primitives and wrappers with String.valueOf and anything else as JSON.
 */
package io.github.brivitro.support.collection;

import io.github.brivitro.support.jackson.json.JSON;
import io.github.brivitro.util.Messages;

import org.apache.commons.lang3.ClassUtils;

/**
 * The type Default value resolver.
 *
 */
public class DefaultValueResolver implements ValueResolver {

    @Override
    @SuppressWarnings("unchecked")
    public <T> T resolve(Class<T> targetClass, Object value) {
        // The target must be a class token such as Integer.class, not int.class.
        if (null == targetClass || targetClass.isPrimitive()) {
            throw new IllegalArgumentException("TargetClass cannot be null or primitive.");
        }
        // Assignability is checked on the value's runtime class, so an Integer value passed with
        // target Number is returned unchanged.
        if (ClassUtils.isAssignable(value.getClass(), targetClass)){
            return (T)value;
        }else if (value instanceof String){
            return JSON.fromJSON((String) value, targetClass);
        }
        // Any value that is neither assignable nor a String ends here.
        throw new IllegalStateException(Messages.format("Value dose not match target={}, except:{}.",
                value.getClass().getName(),targetClass.getName()));
    }

    @Override
    public <T> String resolveToString(T value) {
        if (null == value){
            return null;
        }
        Class<?> targetClass = value.getClass();
        // For example, Integer 5 gives "5", not JSON text.
        if (String.class.isAssignableFrom(targetClass) || ClassUtils.isPrimitiveOrWrapper(targetClass)) {
            return String.valueOf(value);
        }
        return JSON.toJSON(value);
    }
}
