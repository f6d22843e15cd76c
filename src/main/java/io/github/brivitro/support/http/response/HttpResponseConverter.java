/*
 * Turns already decoded response text into a value of type T.
 */
package io.github.brivitro.support.http.response;

public interface HttpResponseConverter<T> {

	T convert(String responseText);

}
