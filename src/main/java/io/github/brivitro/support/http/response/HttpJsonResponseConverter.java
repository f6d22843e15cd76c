/*
 * Adapts the shared JSON helper to the response-converter contract, binding each response text to
 * the class given at construction.
 */
package io.github.brivitro.support.http.response;

import io.github.brivitro.support.jackson.json.JSON;

public class HttpJsonResponseConverter<T> implements HttpResponseConverter<T> {

	private final Class<T> responseClass;

	public HttpJsonResponseConverter(Class<T> responseClass) {
		this.responseClass = responseClass;
	}

	@Override
	public T convert(String responseText) {
		return JSON.fromJSON(responseText, responseClass);
	}

}
