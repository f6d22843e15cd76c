/*
 * Copies each incoming request cookie into CookieContext, along with the response, before the
 * handler runs, once per request, and never blocks the request.
 */
package io.github.brivitro.platform.interceptor;

import io.github.brivitro.platform.web.cookie.CookieContext;

import java.util.Optional;
import java.util.stream.Stream;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/*
 * CookieInterceptor.
 *
 */
public class CookieInterceptor extends HandlerInterceptorAdapter {

    /**
     * Request attribute name used as a per-request marker; it is set after the copy so a second
     * preHandle on the same request skips it.
     */
    private static final String ATTRIBUTE_CONTEXT_INITIALIZED = CookieInterceptor.class.getName() + ".CONTEXT_INITIALIZED";

    @Autowired
    private CookieContext cookieContext;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        if (!initialized(request)) {
            this.cookieContext.setHttpServletResponse(response);
            // getCookies returns null when the request has no cookies, hence the Optional guard.
            Cookie[] cookies = request.getCookies();
            // 初始化cookies到CookieContext中.
            Optional.ofNullable(cookies).ifPresent(c -> Stream.of(c).forEach(cookie -> {
                this.cookieContext.addCookie(cookie.getName(), cookie.getValue());
            }));
            request.setAttribute(ATTRIBUTE_CONTEXT_INITIALIZED, Boolean.TRUE);
        }
        // Always true, so this interceptor never stops handler execution.
        return true;
    }

    public boolean initialized(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(ATTRIBUTE_CONTEXT_INITIALIZED));
    }

}
