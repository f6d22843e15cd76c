package io.github.brivitro.support.http.request;

/**
 * The interface Parameter builder.
 *
 */
public interface ParameterBuilder extends RequestBuilder {

    /**
     * Add request parameter with builder.
     *
     * @param key   the key
     * @param value the value
     * @return the parameter builder
     */
    ParameterBuilder addParameter(String key, String value);

    /**
     * Set the param as customize in case the param in the base http request
     * has defined.
     *
     * @param key   the key
     * @param value the value
     * @return the parameter builder
     */
    ParameterBuilder setParameter(String key, String value);
}
