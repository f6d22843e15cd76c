/*
 * Converts cookie values between objects and text. resolve turns a stored value into the requested
 * type, and resolveToString does the reverse. Strings, primitives, wrappers and Locale are written
 * as plain text, and any other type is written as JSON.
 */
package io.github.brivitro.platform.web.cookie;

import io.github.brivitro.support.collection.ValueResolver;
import io.github.brivitro.support.jackson.json.JSON;
import io.github.brivitro.util.Messages;

import java.util.Locale;

import org.apache.commons.lang3.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Cookie操作值转化器
 */
public class CookieValueResolver implements ValueResolver {

	@Override
	@SuppressWarnings("unchecked")
	public <T> T resolve(Class<T> targetClass, Object value) {
		// A value already of the target type is returned unchanged. A null value fails here with
		// NullPointerException at getClass.
		if (ClassUtils.isAssignable(value.getClass(), targetClass)) {
			return (T) value;
		}
		if (!(value instanceof String)) {
			throw new IllegalStateException(
					Messages.format("Value dose not match target={}, except:{}.", value.getClass().getName(), targetClass.getName()));
		}
		String strValue = (String) value;
		// A Locale is parsed from text such as "zh_CN". Every other target type is read as JSON.
		if (Locale.class.isAssignableFrom(targetClass)) {
			return (T) StringUtils.parseLocale(strValue);
		}
		return JSON.fromJSON(strValue, targetClass);
	}

	@Override
	public <T> String resolveToString(T value) {
		if (null == value) {
			return null;
		}
		Class<?> targetClass = value.getClass();
		if (String.class.isAssignableFrom(targetClass)) {
			return String.valueOf(value);
		}
		if (ClassUtils.isPrimitiveOrWrapper(targetClass)) {
			return String.valueOf(value);
		}
		if (value instanceof Locale) {
			return String.valueOf(value);
		}
		return JSON.toJSON(value);
	}
}
