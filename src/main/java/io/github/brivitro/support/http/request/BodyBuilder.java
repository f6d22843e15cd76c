package io.github.brivitro.support.http.request;

import org.apache.http.entity.AbstractHttpEntity;
import org.springframework.lang.NonNull;

/**
 * The interface Body builder.
 *
 */
public interface BodyBuilder extends HeaderBuilder {

    /**
     * Set request content type to <i>application/x-www-form-urlencoded</i>, swap this builder to
     * {@link HeaderBuilder}for finishing the request.
     *
     * @return the header builder
     */
    HeaderBuilder form();

    /**
     * Set the request as <i>application/xml</i> type, swap the builder.
     *
     * @param body the body
     * @return the body builder
     */
    BodyBuilder xml(String body);

    /**
     * Set the input as <i>application/json</i> type, swap the with body builder.
     *
     * @param body the body
     * @return the body builder
     */
    BodyBuilder json(String body);

    /**
     * Sets text input to the request body, with the given mime type.
     *
     * @param body    the body
     * @param mimeType the mime type
     * @return the body builder
     */
    BodyBuilder text(String body, String mimeType);

    /**
     * Set the binary as <i>binary/octet-stream</i> type.
     *
     * @param body the body
     * @return the body builder
     */
    BodyBuilder binary(byte[] body);

    /**
     * Chunk request boolean.
     *
     * @param chunked the chunked
     * @return the body builder
     */
    BodyBuilder chunked(boolean chunked);

    /**
     * Sets the input with customize {@link AbstractHttpEntity} type.
     *
     * @param entity    the entity
     * @param mimeType the mime type
     * @return the body builder
     */
    BodyBuilder entity(@NonNull AbstractHttpEntity entity, String mimeType);
}
