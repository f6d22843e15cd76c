/*
 * Starts the app with non-default i18n cookie attributes, a user-supplied SupportLocalesHandler
 * bean and custom Jackson date patterns, then checks that each one reaches runtime behaviour. The
 * properties apply to the whole context, so all three tests share one startup.
 */
package io.github.brivitro.platform.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.github.brivitro.support.i18n.handler.FixedSupportLocalesHandler;
import io.github.brivitro.support.i18n.handler.SupportLocalesHandler;
import io.github.brivitro.support.jackson.JacksonDateTimeFormat;
import io.github.brivitro.testapp.TestApplication;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = {TestApplication.class, CustomSettingsTest.UserLocales.class}, properties = {
        "portal.app.i18n.cookie.cookie-name=lng", "portal.app.i18n.cookie.cookie-path=/app",
        "portal.app.i18n.cookie.cookie-max-age=60", "portal.app.i18n.cookie.cookie-secure=true",
        "portal.app.i18n.cookie.cookie-http-only=true",
        "portal.app.jackson.print-pattern=yyyy/MM/dd HH:mm:ss.SSS",
        "portal.app.jackson.parser-patterns=yyyy/MM/dd HH:mm:ss.SSS", "portal.app.jackson.override-default=true"})
@AutoConfigureMockMvc
class CustomSettingsTest {

    // Registered alongside TestApplication in the SpringBootTest classes. Its handler takes the
    // place of the default one, so with only Korea supported, /hello answers ko_KR with no lang
    // parameter or header.
    @TestConfiguration
    static class UserLocales {
        @Bean
        SupportLocalesHandler userLocalesHandler() {
            return new FixedSupportLocalesHandler(Locale.KOREA);
        }
    }

    @Autowired
    private MockMvc mvc;

    @Test
    void cookieSettingsShapeTheLocaleCookie() throws Exception {
        // Reuses the LocaleCookieTest helper, so if several lng cookies are written, the last one
        // is inspected, because that is the one a browser keeps.
        Cookie cookie = LocaleCookieTest.langCookie(mvc.perform(get("/hello")).andReturn(), "lng");
        assertThat(cookie.getPath()).isEqualTo("/app");
        assertThat(cookie.getMaxAge()).isEqualTo(60);
        assertThat(cookie.getSecure()).isTrue();
        assertThat(cookie.isHttpOnly()).isTrue();
    }

    @Test
    void userSupportLocalesHandlerReplacesDefault() throws Exception {
        mvc.perform(get("/hello")).andExpect(jsonPath("$.data").value("ko_KR"));
    }

    @Test
    void jacksonPatternsTakeEffectAtStartUp() throws Exception {
        // The formatter is reached statically, so the pattern from the properties must already be
        // in place once the context has started; parsing and then formatting must return the same
        // text, milliseconds included.
        Date date = JacksonDateTimeFormat.getFormatter().parse("2024/02/03 04:05:06.007");
        assertThat(JacksonDateTimeFormat.getFormatter().format(date)).isEqualTo("2024/02/03 04:05:06.007");
        // With override-default set, only the configured parser pattern is accepted, so a date in
        // another layout fails with IllegalArgumentException.
        assertThatThrownBy(() -> JacksonDateTimeFormat.getFormatter().parse("02/03/2024")).isInstanceOf(IllegalArgumentException.class);
    }
}
