package io.github.brivitro.support.jackson.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;

import io.github.brivitro.platform.exception.RuntimeIOException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The Json string converter.
 *
 * @see com.fasterxml.jackson.databind.ObjectMapper
 * @see ObjectMapperBuilder
 */
public final class JSON {

    /**
     * To json string.
     *
     * @param obj target object
     * @return string
     */
    public static String toJSON(Object obj) {
        // Uses the shared default mapper, so calling withIndentOutput on
        // ObjectMapperBuilder.INSTANCE changes the output of every call made here.
        return toJSON(ObjectMapperBuilder.INSTANCE, obj);
    }

    /**
     * To json string.
     *
     * @param builder custom {@link ObjectMapperBuilder}
     * @param obj     target object
     * @return string
     */
    public static String toJSON(ObjectMapperBuilder builder, Object obj) {
        try {
            // The mapper's settings come from the given builder, so a custom builder can indent
            // output without touching the shared one.
            return builder.getMapper().writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // The checked JsonProcessingException is wrapped as the cause of an unchecked
            // RuntimeIOException, so callers need no throws clause.
            throw new RuntimeIOException(e);
        }
    }

    /**
     * From json to target java object.
     *
     * @param json        jsonBinary
     * @param exceptClass except class
     * @param <T>         convert type
     * @return exceptClass instance
     */
    public static <T> T fromJSON(byte[] json, Class<T> exceptClass) {
        // The bytes are always decoded as UTF-8. Input in any other charset is mis-decoded before
        // parsing begins.
        return fromJSON(ObjectMapperBuilder.INSTANCE, new String(json, StandardCharsets.UTF_8), exceptClass);
    }

    /**
     * From json to target java object.
     *
     * @param json        json string data
     * @param exceptClass except class
     * @param <T>         convert type
     * @return exceptClass instance
     */
    public static <T> T fromJSON(String json, Class<T> exceptClass) {
        return fromJSON(ObjectMapperBuilder.INSTANCE, json, exceptClass);
    }

    /**
     * From json to target java object.
     *
     * @param builder     {@link ObjectMapperBuilder}
     * @param json        json string data
     * @param exceptClass except class
     * @param <T>         convert type
     * @return exceptClass instance
     */
    public static <T> T fromJSON(ObjectMapperBuilder builder, String json, Class<T> exceptClass) {
        try {
            // Unknown properties in the input are ignored rather than failing, because the builder
            // disables FAIL_ON_UNKNOWN_PROPERTIES.
            return builder.getMapper().readValue(json, exceptClass);
        } catch (IOException e) {
            // Parse errors arrive as JsonProcessingException, which is a subclass of IOException,
            // so this catch covers them.
            throw new RuntimeIOException(e);
        }
    }


    /**
     * From json to target generic java object.
     *
     * @param json        json string data
     * @param genericType {@link TypeReference}
     * @param <T>         target type
     * @return exceptClass generic instance
     */
    public static <T> T fromJSON(String json, TypeReference<T> genericType) {
        return fromJSON(ObjectMapperBuilder.INSTANCE, json, genericType);
    }

    /**
     * From json to target generic java object.
     *
     * @param builder     {@link ObjectMapperBuilder}
     * @param json        json string data
     * @param genericType {@link TypeReference}
     * @param <T>         target type
     * @return exceptClass generic instance
     */
    public static <T> T fromJSON(ObjectMapperBuilder builder, String json, TypeReference<T> genericType) {
        try {
            // A TypeReference keeps generic arguments, so a target like List<Foo> yields Foo
            // elements rather than maps.
            return builder.getMapper().readValue(json, genericType);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }


    /**
     * From json to target generic java object.
     *
     * @param json     json string data
     * @param javaType javaType
     * @param <T>      target type
     * @return exceptClass generic instance
     */
    public static <T> T fromJSON(String json, JavaType javaType) {
        return fromJSON(ObjectMapperBuilder.INSTANCE, json, javaType);
    }

    /**
     * From json to target generic java object.
     *
     * @param builder  {@link ObjectMapperBuilder}
     * @param json     json string data
     * @param javaType javaType
     * @param <T>      target type
     * @return exceptClass generic instance
     */
    public static <T> T fromJSON(ObjectMapperBuilder builder, String json, JavaType javaType) {
        try {
            // Use this for types built at runtime, for example through TypeFactory, where no
            // TypeReference can be written.
            return builder.getMapper().readValue(json, javaType);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }

}
