/*
 * Handler whose supported set is four fixed locales. get is overridden, so lists given to
 * setSupportLocales play no part.
 */
package io.github.brivitro.support.i18n.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FixedSupportLocalesHandler extends AbstractSupportLocalesHandler {

	/**
	 * Every entry has a country, so only exact matches pass, and en_GB falls to the default.
	 */
	private static final List<Locale> DEFAULT_SUPPORT_LOCALES;

	static {
		List<Locale> locales = new ArrayList<>();
		locales.add( Locale.SIMPLIFIED_CHINESE );
		locales.add( Locale.US );
		locales.add( Locale.JAPAN );
		locales.add( Locale.KOREA );
		DEFAULT_SUPPORT_LOCALES = Collections.unmodifiableList( locales );
	}

	public FixedSupportLocalesHandler( Locale defaultLocale ) {
		super( defaultLocale );
	}

	@Override
	public List<Locale> get() {
		return DEFAULT_SUPPORT_LOCALES;
	}
}
