package io.github.brivitro.support.jackson.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlAnnotationIntrospector;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import io.github.brivitro.support.jackson.JacksonDateTimeFormat;

/**
 * Simple json object mapper builder.
 *
 */
public final class ObjectMapperBuilder {

    /**
     * This must stay above INSTANCE because static fields initialise in textual order. Swapped,
     * INSTANCE would wrap null.
     */
    private static final ObjectMapper DEFAULT_OBJECT_MAPPER = createMapper();

    public static final ObjectMapperBuilder INSTANCE = new ObjectMapperBuilder(DEFAULT_OBJECT_MAPPER);

    /**
     * Create a builder (scheme).
     *
     * @return the {@link ObjectMapperBuilder}
     */
    public static ObjectMapperBuilder builder() {
        // Each call gets a fresh mapper, so changes such as withIndentOutput stay off the shared
        // INSTANCE.
        return new ObjectMapperBuilder(createMapper());
    }

    //create object mapper.
    private static ObjectMapper createMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        //register modules.
        objectMapper.registerModule(new ParameterNamesModule())
            .registerModule(new Jdk8Module())
            .registerModule(new JavaTimeModule())
            .registerModule(new JodaModule());
        //date time format.
        objectMapper.setDateFormat(JacksonDateTimeFormat.getFormatter());
        //add support xml annotations.
        AnnotationIntrospector primary = new JacksonXmlAnnotationIntrospector();
        AnnotationIntrospector secondary = new JacksonAnnotationIntrospector();
        // The first introspector in pair is consulted first. Standard Jackson annotations
        // therefore win, and XML ones fill in only what those leave unset.
        objectMapper.setAnnotationIntrospector(AnnotationIntrospector.pair(secondary, primary));
        // With timestamps disabled, dates are written as text in the configured format instead of
        // epoch numbers.
        objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        //fail on unknown properties is not need.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        //support use wrapper name as property name.
        objectMapper.configure(MapperFeature.USE_WRAPPER_NAME_AS_PROPERTY_NAME, true);
        //allow unquoted control characters.
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        return objectMapper;
    }

    private final ObjectMapper objectMapper;

    //private constructor
    private ObjectMapperBuilder(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * get the object mapper.
     *
     * @return {@link ObjectMapper}
     */
    public ObjectMapper getMapper() {
        return objectMapper;
    }

    /**
     * With indent output.
     *
     * <p>A format option specially for json. make the json string indent output.</p>
     */
    public ObjectMapperBuilder withIndentOutput() {
        // This changes the wrapped mapper in place and returns it. On INSTANCE it alters every
        // JSON conversion that uses the default.
        objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        return this;
    }
}
