/*
 * Keeps the locale cookie and the LocaleResolver in agreement on each request: a cookie locale
 * that differs from the resolved one is replaced, and a missing cookie is created from the
 * resolved locale. Cookie attributes come from the application's i18n cookie settings at
 * construction. It always returns true.
 */
package io.github.brivitro.platform.interceptor;

import io.github.brivitro.platform.App;
import io.github.brivitro.platform.web.cookie.Cookie;
import io.github.brivitro.platform.web.cookie.CookieContext;
import io.github.brivitro.support.collection.Key;
import io.github.brivitro.util.TimeLength;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/*
 * LocaleInterceptor.
 *
 */
public class LocaleInterceptor extends HandlerInterceptorAdapter {

    private static Logger logger = LoggerFactory.getLogger(LocaleInterceptor.class);

    private final Cookie.Brief<Locale> i18nCookieBrief;

    @Autowired
    private LocaleResolver localeResolver;

    @Autowired
    private CookieContext cookieContext;

    public LocaleInterceptor(App app) {
        App.I18n.Cookie cookie = app.getI18n().getCookie();
        // The cookie key is typed as Locale, and the configured max age is carried over as whole
        // seconds.
        this.i18nCookieBrief = Cookie.BriefBuilder.builder(Key.of(cookie.getCookieName(), Locale.class))
                .domain(cookie.getCookieDomain()).httpOnly(cookie.isCookieHttpOnly()).secure(cookie.isCookieSecure())
                .path(cookie.getCookiePath())
                .maxAge(TimeLength.seconds(cookie.getCookieMaxAge().getSeconds())).build();
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Read from CookieContext rather than from the request itself.
        Locale locale = this.cookieContext.getCookie(this.i18nCookieBrief);
        boolean resetCookie = false;
        if (null != locale) {
            Locale resolvedLocale = this.localeResolver.resolveLocale(request);
            // Compared by toString ignoring case, so zh_cn and zh_CN match; a cookie of zh_CN with
            // a resolved en_US logs a warning and switches to en_US.
            if (!StringUtils.equalsIgnoreCase(locale.toString(), resolvedLocale.toString())) {
                logger.warn("The sys locale value was changed, cookie-value:{}, resolved-value:{}, resolver-type:{}.",
                        locale, resolvedLocale, this.localeResolver.getClass().getSimpleName());
                locale = resolvedLocale;
                resetCookie = true;
            }
        }

        if (null == locale) {
            locale = this.localeResolver.resolveLocale(request);
            // A new cookie is registered here, then the reset block below also sets its value.
            this.cookieContext.addNewCookie(this.i18nCookieBrief, locale);
            resetCookie = true;
        }

        if (resetCookie) {
            logger.info("reset cookie locale value to:{}.", locale);
            // Writes the chosen locale to both the resolver and the cookie.
            this.localeResolver.setLocale(request, response, locale);
            this.cookieContext.setCookie(this.i18nCookieBrief, locale);
        }
        return true;
    }

}
