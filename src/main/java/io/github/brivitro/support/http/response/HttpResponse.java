/*
 * Holds one HTTP reply in final fields: status, headers, content type and raw body bytes. A helper
 * decodes the body as text using the charset of the content type.
 */
package io.github.brivitro.support.http.response;

import io.github.brivitro.support.http.HttpContentType;
import io.github.brivitro.support.http.HttpHeader;
import io.github.brivitro.support.http.HttpStatusCode;

public class HttpResponse {

    private final HttpStatusCode statusCode;
    private final HttpHeader.HttpHeaders headers;
    private final HttpContentType contentType;
    private final byte[] content;

    public HttpResponse(HttpStatusCode statusCode,
                        HttpHeader.HttpHeaders headers,
                        HttpContentType contentType,
                        byte[] content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentType = contentType;
        this.content = content;
    }

    public HttpStatusCode getStatusCode() {
        return statusCode;
    }

    public HttpHeader.HttpHeaders getHeaders() {
        return headers;
    }

    public HttpContentType getContentType() {
        return contentType;
    }

    /**
     * Returns the same array passed to the constructor, so a change made to it is seen by every
     * later caller, responseText included.
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Decoding needs the content type's charset, so a response built with a null content type
     * cannot give text. With a UTF-8 type, the bytes 0x48 0x69 give "Hi".
     */
    public String responseText() {
        return new String(getContent(), getContentType().getCharset());
    }
}
