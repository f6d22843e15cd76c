package io.github.brivitro.support.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.entity.ContentType;

/**
 * The type Http content type.
 *
 */
public class HttpContentType {

    /**
     * The constant DEFAULT_MIME_TYPE.
     */
    public static final String DEFAULT_MIME_TYPE = "application/json";
    /**
     * Null when the response declared no content type. The getters then return defaults.
     */
    private ContentType contentType;

    /**
     * Sets content type.
     *
     * @param contentType the content type
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Gets mime type.
     *
     * @return the mime type
     */
    public String getMimeType(){
        // A missing content type or mime type is treated as application/json.
        if (this.contentType == null || this.contentType.getMimeType() == null) {
            return DEFAULT_MIME_TYPE;
        }
        return this.contentType.getMimeType();
    }

    /**
     * Gets charset.
     *
     * @return the charset
     */
    public Charset getCharset(){
        // A missing charset is treated as UTF-8.
        if (this.contentType == null || this.contentType.getCharset() == null) {
            return StandardCharsets.UTF_8;
        }
        return this.contentType.getCharset();
    }
}
