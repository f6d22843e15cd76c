/*
 * Immutable name-value header, plus an ordered list of headers that allows duplicate names.
 * HttpHeaders.of converts Apache HttpClient headers into this form, and add chains for building
 * lists by hand.
 */
package io.github.brivitro.support.http;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.http.Header;

/**
 * One http header, name and value.
 */
public class HttpHeader {

    private final String name;

    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    /**
     * Headers in the order they were added; a name may repeat.
     */
    public static class HttpHeaders extends ArrayList<HttpHeader> {

        private static final long serialVersionUID = 1L;

        public static HttpHeaders of(Header[] headers) {
            HttpHeaders httpHeaders = new HttpHeaders();
            // A null array gives an empty list instead of an exception, and the headers keep the
            // order given.
            Optional.ofNullable(headers).ifPresent(h -> Stream.of(h).forEach(header -> httpHeaders.add(header.getName(), header.getValue())));
            return httpHeaders;
        }

        /**
         * Returns this list instead of List.add's boolean, so calls can be chained.
         */
        public HttpHeaders add(String name, String value) {
            add(new HttpHeader(name, value));
            return this;
        }
    }
}
