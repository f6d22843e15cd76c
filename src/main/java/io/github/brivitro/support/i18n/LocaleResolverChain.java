/*
 * Ordered list of locale resolvers whose first entry is the context-aware default resolver, added
 * by the constructor. next appends further resolvers and returns the same list so calls can be
 * chained. Code that iterates the list therefore asks the default first, then the others in the
 * order they were added.
 */
package io.github.brivitro.support.i18n;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;

import org.springframework.web.servlet.LocaleContextResolver;
import org.springframework.web.servlet.LocaleResolver;

@SuppressFBWarnings("SE_BAD_FIELD")
public class LocaleResolverChain extends ArrayList<LocaleResolver> {

	private static final long				serialVersionUID	= 6846870737713063097L;
	private final LocaleContextResolver		defaultLocaleResolver;

	public LocaleResolverChain( LocaleContextResolver defaultLocaleResolver ) {
		this.defaultLocaleResolver = defaultLocaleResolver;
		// The default is kept in its own field and also stored as element zero, so
		// getDefaultLocaleResolver finds it and iteration includes it.
		this.add( defaultLocaleResolver );
	}

	public static LocaleResolverChain of( LocaleContextResolver defaultLocaleResolver ) {
		return new LocaleResolverChain( defaultLocaleResolver );
	}

	public LocaleResolverChain next( LocaleResolver next ) {
		this.add( next );
		return this;
	}

	public LocaleContextResolver getDefaultLocaleResolver() {
		return defaultLocaleResolver;
	}
}
