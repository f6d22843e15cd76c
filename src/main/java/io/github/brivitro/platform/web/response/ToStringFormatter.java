/*
 * XML adapter writing an Integer as decimal text, 42 as "42", and null as null. Reading back
 * throws.
 */
package io.github.brivitro.platform.web.response;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ToStringFormatter  extends XmlAdapter<String, Integer> {

	@Override
	public Integer unmarshal(String v) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public String marshal(Integer v) throws Exception {
		return null == v ? null : String.valueOf(v);
	}

}
