package io.github.brivitro.support.http.request;

import java.nio.charset.Charset;

/**
 * The interface Encoding builder.
 *
 */
public interface EncodingBuilder {

    /**
     * Set the parameters charset encoding.
     *
     * @param charsetEncoding the charset encoding
     * @return the encoding builder
     */
    EncodingBuilder encoding(Charset charsetEncoding);
}
