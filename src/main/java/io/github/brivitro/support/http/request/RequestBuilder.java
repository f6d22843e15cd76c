package io.github.brivitro.support.http.request;

import java.util.function.Supplier;

/**
 * The interface Request builder, get a HttpRequest instance to make a final request.
 *
 */
public interface RequestBuilder extends Supplier<HttpRequest> {
}
