/*
 * On each context refresh, copies the application's Jackson date settings into the shared date
 * format through its Reloader.
 */
package io.github.brivitro.support.jackson;

import io.github.brivitro.platform.App;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class JacksonPropertiesReloadListener implements ApplicationListener<ContextRefreshedEvent> {

	@Override
	public void onApplicationEvent( ContextRefreshedEvent event ) {
		App app = event.getApplicationContext().getBean( App.class );
		// Without a Jackson section, the shared format keeps its current patterns.
		if ( null == app || null == app.getJackson() ) {
			return;
		}
        App.Jackson jackson = app.getJackson();
        // Repeated refreshes apply the same settings again. With overrideDefault off, the patterns
        // are added again, and the set absorbs them as duplicates.
        JacksonDateTimeFormat.Reloader.loader()
						.overrideDefault( jackson.isOverrideDefault() )
						.printPattern( jackson.getPrintPattern() )
						.parserPatterns( jackson.getParserPatterns() )
						.reload();
	}
}
