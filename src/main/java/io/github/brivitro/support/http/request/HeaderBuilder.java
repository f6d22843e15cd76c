package io.github.brivitro.support.http.request;

/**
 * The interface Header builder.
 *
 */
public interface HeaderBuilder extends ParameterBuilder {

    /**
     * Add header parameter.
     *
     * @param key the key
     * @param value the value
     * @return the header builder
     */
    HeaderBuilder addHeader(String key, String value);

    /**
     * HttpRequest implements this by calling addHeader with the header name Accept.
     */
    HeaderBuilder accept(String accept);
}
