package io.github.brivitro.support.jackson.xml;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlAnnotationIntrospector;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import io.github.brivitro.support.jackson.JacksonDateTimeFormat;

/**
 * Simple xml object mapper builder.
 *
 */
public final class XmlObjectMapperBuilder {

    /**
     * This must stay above INSTANCE because static fields initialise in textual order, or INSTANCE
     * would receive null.
     */
    private static final ObjectMapper DEFAULT_OBJECT_MAPPER = createMapper();

    public static final XmlObjectMapperBuilder INSTANCE = new XmlObjectMapperBuilder(DEFAULT_OBJECT_MAPPER);

    /**
     * Create a builder (scheme).
     *
     * @return the {@link XmlObjectMapperBuilder}
     */
    public static XmlObjectMapperBuilder builder() {
        // Each builder gets its own mapper, so configuring it never affects INSTANCE or other
        // builders.
        return new XmlObjectMapperBuilder(createMapper());
    }

    //create xml object mapper.
    private static ObjectMapper createMapper() {
        // The declared type is ObjectMapper, so getMapper exposes only ObjectMapper methods.
        // XML-specific settings need a cast to XmlMapper.
        ObjectMapper objectMapper = new XmlMapper();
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
        // The plain Jackson introspector is consulted first. XML annotations apply only where
        // standard annotations set nothing.
        objectMapper.setAnnotationIntrospector(AnnotationIntrospector.pair(secondary, primary));
        // Dates are written as text in the configured format instead of numeric timestamps.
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
    private XmlObjectMapperBuilder(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Get the object mapper.
     *
     * @return {@link ObjectMapper}
     */
    public ObjectMapper getMapper() {
        return objectMapper;
    }

    /**
     * With indent output.
     *
     * <p>A format option that makes the output string indented.</p>
     */
    public XmlObjectMapperBuilder withIndentOutput() {
        // This mutates the held mapper in place. Called on INSTANCE, it indents every default XML
        // conversion.
        objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        return this;
    }
}
