/*
 * Supplies the supported locales and maps a requested locale onto one of them.
 */
package io.github.brivitro.support.i18n.handler;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public interface SupportLocalesHandler extends Supplier<List<Locale>> {

    Locale handle( Locale locale );
}
