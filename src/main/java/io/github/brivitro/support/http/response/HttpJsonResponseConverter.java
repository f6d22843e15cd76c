package io.github.brivitro.support.http.response;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.brivitro.support.jackson.json.JSON;

/**
 * Parses the whole response text as JSON through the shared JSON helper.
 */
public class HttpJsonResponseConverter<T> implements HttpResponseConverter<T> {

	@Override
	public T convert(String responseText) {
		return JSON.fromJSON(responseText, new TypeReference<T>() {
		});
	}

}
