/*
 * Holds the settings bound from properties under portal.app and checks them with Bean Validation
 * during binding, so a blank exception code prefix or a null default locale stops startup. Nested
 * groups cover sessions, locale handling with its cookie, and Jackson patterns.
 * DefaultWebAutoConfiguration reads all of them through its App field.
 */
package io.github.brivitro.platform;

import io.github.brivitro.platform.interceptor.session.SessionProviderType;
import io.github.brivitro.util.TimeLength;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.convert.DurationUnit;
import org.springframework.validation.annotation.Validated;

@Validated
@ConfigurationProperties(prefix = "portal.app")
public class App {

    /**
     * Bound from portal.app.exception-code-prefix. The braced message is a key resolved from the
     * validation message bundle. DefaultWebAutoConfiguration passes the value to
     * ExceptionCodeResolver.
     */
    @NotBlank(message = "{property.validation.app.exception-code-prefix}")
    private String exceptionCodePrefix;

    @Valid
    private final I18n i18n = new I18n();

    /**
     * Stays null unless some portal.app.session property is set. The session beans in
     * DefaultWebAutoConfiguration receive whatever getSession() returns.
     */
    private Session session;

    /**
     * Null unless some portal.app.jackson property is set.
     */
    @Valid
    private Jackson jackson;


    public I18n getI18n() {
        return i18n;
    }

    public String getExceptionCodePrefix() {
        return exceptionCodePrefix;
    }

    public void setExceptionCodePrefix(String exceptionCodePrefix) {
        this.exceptionCodePrefix = exceptionCodePrefix;
    }

    public Jackson getJackson() {
        return jackson;
    }

    public void setJackson(Jackson jackson) {
        this.jackson = jackson;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    @Validated
    public static class Session {

        /**
         * portal.app.session.type also drives bean selection. REDIS or LOCAL picks the session
         * provider, and any set value other than false enables the session interceptor and
         * contexts.
         */
        @NotNull
        private SessionProviderType type;

        private String sessionKeyPrefix;

        private TimeLength expireSeconds = TimeLength.seconds(3600);

        public SessionProviderType getType() {
            return type;
        }

        public void setType(SessionProviderType type) {
            this.type = type;
        }

        public TimeLength getExpireSeconds() {
            return expireSeconds;
        }

        public void setExpireSeconds(TimeLength expireSeconds) {
            this.expireSeconds = expireSeconds;
        }

        public String getSessionKeyPrefix() {
            return sessionKeyPrefix;
        }

        public void setSessionKeyPrefix(String sessionKeyPrefix) {
            this.sessionKeyPrefix = sessionKeyPrefix;
        }
    }

    public static class I18n {

        /**
         * Default request parameter that switches the locale, as in ?lang=fr, and is copied into
         * LocaleChangeInterceptor.
         */
        public static final String DEFAULT_LOCALE_CHANGE_PARAMETER = "lang";
        public static final String DEFAULT_LOCALE_COOKIE_NAME = "_lang";

        /**
         * Falls back to Locale.US and is passed to FixedSupportLocalesHandler. A null here fails
         * validation.
         */
        @NotNull(message = "{property.validation.app.i18n.default-locale}")
        private Locale defaultLocale = Locale.US;

        private String localeChangeParameter = DEFAULT_LOCALE_CHANGE_PARAMETER;

        /**
         * Final like i18n, so it is bound through getCookie() under portal.app.i18n.cookie.
         */
        private final Cookie cookie = new Cookie();


        /**
         * Because of the DurationUnit on cookieMaxAge, a bare number binds as seconds: 86400 is
         * one day. Suffixed text such as 30d still works.
         */
        public static class Cookie {

            /**
             * Cookie名称
             */
            private String cookieName = DEFAULT_LOCALE_COOKIE_NAME;

            /**
             * Cookie域名
             */
            private String cookieDomain;

            /**
             * Cookie路径
             */
            private String cookiePath = "/";

            /**
             * Cookie超时时间
             */
            @DurationUnit(ChronoUnit.SECONDS)
            private Duration cookieMaxAge = Duration.ofDays(365);

            /**
             * Both this flag and cookieHttpOnly stay false unless set under
             * portal.app.i18n.cookie.
             */
            private boolean cookieSecure = false;

            private boolean cookieHttpOnly = false;

            public String getCookieName() {
                return cookieName;
            }

            public void setCookieName(String cookieName) {
                this.cookieName = cookieName;
            }

            public String getCookieDomain() {
                return cookieDomain;
            }

            public void setCookieDomain(String cookieDomain) {
                this.cookieDomain = cookieDomain;
            }

            public String getCookiePath() {
                return cookiePath;
            }

            public void setCookiePath(String cookiePath) {
                this.cookiePath = cookiePath;
            }

            public Duration getCookieMaxAge() {
                return cookieMaxAge;
            }

            public void setCookieMaxAge(Duration cookieMaxAge) {
                this.cookieMaxAge = cookieMaxAge;
            }

            public boolean isCookieSecure() {
                return cookieSecure;
            }

            public void setCookieSecure(boolean cookieSecure) {
                this.cookieSecure = cookieSecure;
            }

            public boolean isCookieHttpOnly() {
                return cookieHttpOnly;
            }

            public void setCookieHttpOnly(boolean cookieHttpOnly) {
                this.cookieHttpOnly = cookieHttpOnly;
            }
        }

        public Locale getDefaultLocale() {
            return defaultLocale;
        }

        public void setDefaultLocale(Locale defaultLocale) {
            this.defaultLocale = defaultLocale;
        }

        public String getLocaleChangeParameter() {
            return localeChangeParameter;
        }

        public void setLocaleChangeParameter(String localeChangeParameter) {
            this.localeChangeParameter = localeChangeParameter;
        }

        public Cookie getCookie() {
            return cookie;
        }
    }

    /**
     * Values bind as written. parser-patterns can be given as a comma-separated list, which
     * becomes the set.
     */
    public static class Jackson {

        private Set<String> parserPatterns;

        private String printPattern;

        private boolean overrideDefault;


        public Set<String> getParserPatterns() {
            return parserPatterns;
        }

        public void setParserPatterns(Set<String> parserPatterns) {
            this.parserPatterns = parserPatterns;
        }

        public String getPrintPattern() {
            return printPattern;
        }

        public void setPrintPattern(String printPattern) {
            this.printPattern = printPattern;
        }

        public boolean isOverrideDefault() {
            return overrideDefault;
        }

        public void setOverrideDefault(boolean overrideDefault) {
            this.overrideDefault = overrideDefault;
        }
    }
}
