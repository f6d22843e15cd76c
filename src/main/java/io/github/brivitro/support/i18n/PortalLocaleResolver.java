/*
 * Builds a two-step chain whose resolvers both answer with a sentinel locale when they find
 * nothing, so a read can fall through to the next source. If every source falls through, it ends
 * at the supported-locales handler, which maps the result, or null, onto a supported locale. The
 * cookie resolver sits in the chain's default slot, which is how writes and time-zone lookups
 * reach it.
 */
package io.github.brivitro.support.i18n;

import io.github.brivitro.platform.App;
import io.github.brivitro.support.i18n.handler.SupportLocalesHandler;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.TimeZoneAwareLocaleContext;
import org.springframework.web.servlet.LocaleContextResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver;
import org.springframework.web.servlet.i18n.CookieLocaleResolver;

/**
 * Reads the locale from the cookie, then from Accept-Language, then narrows it to the supported
 * locales. Writes go only to the cookie resolver, and context lookups take its time zone.
 */
public class PortalLocaleResolver implements LocaleContextResolver {

    /**
     * Sentinel default for both resolvers: a result equal to it means that source had nothing, and
     * get moves on. get never returns it.
     */
    private static final Locale UNSIGNED = new Locale( "unsigned" );
    private final LocaleResolverChain localeResolverChain;
    private final SupportLocalesHandler supportLocalesHandler;

    public PortalLocaleResolver( App.I18n i18n, SupportLocalesHandler supportLocalesHandler ) {
        // The supported list is read once here and handed to the Accept-Language resolver. A null
        // handler gives that resolver an empty list.
        List<Locale> supportLocales = Optional.ofNullable( supportLocalesHandler )
                        .map( Supplier::get )
                        .orElse( Collections.emptyList() );

        this.localeResolverChain = this.create( i18n, supportLocales );
        this.supportLocalesHandler = supportLocalesHandler;
    }

    @Override
    public Locale resolveLocale( HttpServletRequest request ) {
        Locale locale = this.get( request );
        // A null from get means neither source answered, and it is passed on unchanged for the
        // handler to replace.
        return this.supportLocalesHandler.handle( locale );
    }

    @Override
    public void setLocale( HttpServletRequest request, HttpServletResponse response, Locale locale ) {
        // The locale is stored as given; narrowing to the supported locales happens only on the
        // next read through resolveLocale.
        this.localeResolverChain.getDefaultLocaleResolver().setLocale( request, response, locale );
    }

    @Override
    public LocaleContext resolveLocaleContext( HttpServletRequest request ) {
        // The cast relies on the cookie resolver returning a time-zone-aware context. Only that
        // context's time zone is kept.
        TimeZoneAwareLocaleContext context = (TimeZoneAwareLocaleContext) this.localeResolverChain.getDefaultLocaleResolver().resolveLocaleContext( request );
        // Read on each call, like the cookie resolver's own context, so a later setLocale shows.
        return new TimeZoneAwareLocaleContext() {
            @Override
            public Locale getLocale() {
                return PortalLocaleResolver.this.resolveLocale( request );
            }

            @Override
            public TimeZone getTimeZone() {
                // Gives the time zone stored by the cookie resolver, which falls back to the JVM
                // default time zone taken when the chain was built.
                return context.getTimeZone();
            }
        };
    }

    @Override
    public void setLocaleContext( HttpServletRequest request, HttpServletResponse response, LocaleContext localeContext ) {
        this.localeResolverChain.getDefaultLocaleResolver().setLocaleContext( request, response, localeContext );
    }

    private LocaleResolverChain create( App.I18n i18n, List<Locale> supportLocales ) {
        AcceptHeaderLocaleResolver acceptHeaderLocaleResolver = new AcceptHeaderLocaleResolver();
        // With no Accept-Language header, or none of its locales supported, this resolver returns
        // the sentinel rather than a real locale.
        acceptHeaderLocaleResolver.setDefaultLocale( UNSIGNED );
        acceptHeaderLocaleResolver.setSupportedLocales( supportLocales );

        // Every cookie setting comes from the i18n configuration. The max-age Duration is cut to
        // whole seconds and cast to int.
        CookieLocaleResolver cookieLocaleResolver = new CookieLocaleResolver();
        cookieLocaleResolver.setDefaultLocale( UNSIGNED );
        cookieLocaleResolver.setDefaultTimeZone( TimeZone.getDefault() );
        cookieLocaleResolver.setCookieName( i18n.getCookie().getCookieName() );
        cookieLocaleResolver.setCookieDomain( i18n.getCookie().getCookieDomain() );
        cookieLocaleResolver.setCookiePath( i18n.getCookie().getCookiePath() );
        cookieLocaleResolver.setCookieMaxAge( (int) i18n.getCookie().getCookieMaxAge().getSeconds() );
        cookieLocaleResolver.setCookieHttpOnly( i18n.getCookie().isCookieHttpOnly() );
        cookieLocaleResolver.setCookieSecure( i18n.getCookie().isCookieSecure() );

        // The cookie comes first, so a choice saved through setLocale outranks the browser header.
        return LocaleResolverChain.of( cookieLocaleResolver ).next( acceptHeaderLocaleResolver );
    }

    /**
     * Example: no cookie, Accept-Language ko-KR, KOREA supported. The cookie resolver yields the
     * sentinel, the header resolver yields ko_KR, and ko_KR is returned. If both yield the
     * sentinel, the result is null.
     */
    private Locale get( HttpServletRequest request ) {
        for ( LocaleResolver resolver : this.localeResolverChain ) {
            Locale locale = resolver.resolveLocale( request );
            if ( !(UNSIGNED.equals( locale )) ) {
                return locale;
            }
        }
        return null;
    }
}
