/*
 * Keeps the current request's cookies as name-to-text pairs and returns typed values through
 * Cookie.Brief and CookieValueResolver. Reads see both incoming cookies and those set earlier in
 * the same request, because setCookie updates the map as well as writing to the response.
 * setHttpServletResponse must be called before setCookie, which otherwise fails on a null
 * response.
 */
package io.github.brivitro.platform.web.cookie;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * The cookies of the current request, and those written during it. CookieInterceptor fills it.
 */
public class CookieContext {

	private static final CookieValueResolver RESOLVER = new CookieValueResolver();

	private final Map<String, String> cookies = new HashMap<>();

	private HttpServletResponse httpServletResponse;

	public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
		this.httpServletResponse = httpServletResponse;
	}

	/**
	 * Records a cookie that the request carried.
	 */
	public void addCookie(String name, String value) {
		this.cookies.put(name, value);
	}

	/**
	 * The recorded value resolved to the type of the brief's key, or null when there is none.
	 */
	public <T> T getCookie(Cookie.Brief<T> brief) {
		String value = this.cookies.get(brief.cookieName().name());
		// A missing name yields null without calling the resolver.
		return null == value ? null : RESOLVER.resolve(brief.cookieName().type(), value);
	}

	public <T> void addNewCookie(Cookie.Brief<T> brief, T value) {
		setCookie(brief, value);
	}

	/**
	 * Records the value for the rest of the request and writes it to the response with the
	 * attributes that the brief has assigned.
	 */
	public <T> void setCookie(Cookie.Brief<T> brief, T value) {
		String text = RESOLVER.resolveToString(value);
		this.cookies.put(brief.cookieName().name(), text);
		javax.servlet.http.Cookie cookie = new javax.servlet.http.Cookie(brief.cookieName().name(), text);
		// Sets only the attributes the brief assigned. The rest keep the servlet cookie's
		// defaults, so a cookie with no max age is a session cookie.
		if (brief.pathAssigned()) {
			cookie.setPath(brief.path());
		}
		if (brief.domainAssigned()) {
			cookie.setDomain(brief.domain());
		}
		if (brief.maxAgeAssigned()) {
			// Narrowed to int, so a max age beyond about 68 years wraps around.
			cookie.setMaxAge((int) brief.maxAge().toSeconds());
		}
		if (brief.secureAssigned()) {
			cookie.setSecure(brief.isSecure());
		}
		if (brief.httpOnlyAssigned()) {
			cookie.setHttpOnly(brief.isHttpOnly());
		}
		this.httpServletResponse.addCookie(cookie);
	}
}
