/*
 * Maps a requested locale onto a supported one. An exact match wins, then a supported entry with
 * no country and the same language; anything else, null included, gives the default set at
 * construction. handle reads the list through get on each call, so a subclass that overrides get
 * replaces the list.
 */
package io.github.brivitro.support.i18n.handler;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public abstract class AbstractSupportLocalesHandler implements SupportLocalesHandler {

    private final Locale defaultLocale;
    private List<Locale> supportLocales = null;

    public AbstractSupportLocalesHandler( Locale defaultLocale ) {
        Assert.notNull( defaultLocale, "The defaultLocale cannot be null." );

        this.defaultLocale = defaultLocale;
    }

    @Override
    public Locale handle( Locale locale ) {
        return this.doHandle( locale, this.get() );
    }

    @Override
    public List<Locale> get() {
        return Collections.unmodifiableList( supportLocales );
    }

    protected Locale doHandle( Locale locale, List<Locale> supportLocales ) {
        if ( null == locale ) {
            return this.getDefaultLocale();
        }

        Locale languageMatch = this.lookup( locale, supportLocales );
        if ( null == languageMatch ) {
            return this.getDefaultLocale();
        }

        return languageMatch;
    }

    /**
     * Example with supported [zh_CN, en] and default en_US: en_GB is not listed, zh_CN is skipped
     * because it has a country, and en matches by language. ja matches nothing and gives en_US.
     */
    protected Locale lookup( Locale locale, List<Locale> supportLocales ) {
        Assert.notNull( getDefaultLocale(), "The defaultLocale cannot be null." );
        Assert.notNull( supportLocales, "The supportLocales cannot be null." );
        if ( supportLocales.contains( locale ) ) {
            return locale;
        }

        for ( Locale supportLocale : supportLocales ) {
            if ( StringUtils.hasLength( supportLocale.getCountry() ) ) {
                continue;
            }

            if ( locale.getLanguage().equals( supportLocale.getLanguage() ) ) {
                return supportLocale;
            }
        }

        return this.defaultLocale;
    }

    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * The list is kept as passed, so later edits to it show in each following handle call.
     */
    public void setSupportLocales( List<Locale> supportLocales ) {
        this.supportLocales = supportLocales;
    }
}
