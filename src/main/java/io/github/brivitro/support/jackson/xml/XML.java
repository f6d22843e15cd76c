package io.github.brivitro.support.jackson.xml;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;

import io.github.brivitro.platform.exception.RuntimeIOException;

import java.io.IOException;

/**
 * The xml data converter.
 *
 */
public class XML {

    /**
     * To xml string.
     *
     * @param obj target object
     * @return string
     */
    public static <T> String toXml(T obj) {
        // The type parameter adds nothing here. This delegates to the shared
        // XmlObjectMapperBuilder.INSTANCE.
        return toXml(XmlObjectMapperBuilder.INSTANCE, obj);
    }

    /**
     * To xml string.
     *
     * @param builder custom {@link XmlObjectMapperBuilder}
     * @param obj     target object
     * @return string
     */
    public static String toXml(XmlObjectMapperBuilder builder, Object obj) {
        try {
            // Serialisation goes through the XmlMapper held by the builder, so the output is XML
            // even though the method is inherited from ObjectMapper.
            return builder.getMapper().writeValueAsString(obj);
        } catch (IOException e) {
            // JsonProcessingException is an IOException, so failures here are rethrown unchecked
            // as RuntimeIOException with the original as cause.
            throw new RuntimeIOException(e);
        }
    }

    /**
     * From xml to target java object.
     *
     * @param xml         xml string data
     * @param exceptClass except class
     * @param <T>         convert type
     * @return exceptClass instance
     */
    public static <T> T fromXml(String xml, Class<T> exceptClass) {
        return fromXml(XmlObjectMapperBuilder.INSTANCE, xml, exceptClass);
    }

    /**
     * From xml to target java object.
     *
     * @param builder     {@link XmlObjectMapperBuilder}
     * @param xml         xml string data
     * @param exceptClass except class
     * @param <T>         convert type
     * @return exceptClass instance
     */
    public static <T> T fromXml(XmlObjectMapperBuilder builder, String xml, Class<T> exceptClass) {
        try {
            // Unknown elements and attributes are ignored rather than rejected, because the
            // builder disables FAIL_ON_UNKNOWN_PROPERTIES.
            return builder.getMapper().readValue(xml, exceptClass);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }


    /**
     * From xml to target generic java object.
     *
     * @param xml         xml string data
     * @param genericType {@link TypeReference}
     * @param <T>         target type
     * @return exceptClass generic instance
     */
    public static <T> T fromXml(String xml, TypeReference<T> genericType) {
        return fromXml(XmlObjectMapperBuilder.INSTANCE, xml, genericType);
    }

    /**
     * From xml to target generic java object.
     *
     * @param builder     {@link XmlObjectMapperBuilder}
     * @param xml         xml string data
     * @param genericType {@link TypeReference}
     * @param <T>         target type
     * @return exceptClass generic instance
     */
    public static <T> T fromXml(XmlObjectMapperBuilder builder, String xml, TypeReference<T> genericType) {
        try {
            // Parsed by the XML mapper like the other overloads.
            return builder.getMapper().readValue(xml, genericType);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }


    /**
     * From xml to target generic java object.
     *
     * @param xml      xml string data
     * @param javaType javaType
     * @param <T>      target type
     * @return exceptClass generic instance
     */
    public static <T> T fromXml(String xml, JavaType javaType) {
        return fromXml(XmlObjectMapperBuilder.INSTANCE, xml, javaType);
    }

    /**
     * From xml to target generic java object.
     *
     * @param builder  {@link XmlObjectMapperBuilder}
     * @param xml      xml string data
     * @param javaType javaType
     * @param <T>      target type
     * @return exceptClass generic instance
     */
    public static <T> T fromXml(XmlObjectMapperBuilder builder, String xml, JavaType javaType) {
        try {
            // A JavaType target serves types composed at runtime, where no TypeReference subclass
            // can be declared.
            return builder.getMapper().readValue(xml, javaType);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }
}
