/*
 * Exercises locale resolution with default settings: the default locale, picking a supported
 * locale from Accept-Language, switching with the lang parameter, and the _lang cookie that
 * carries the choice into later requests. It also checks how CookieValueResolver converts between
 * cookie text and typed values. The langCookie helper is shared with CustomSettingsTest.
 */
package io.github.brivitro.platform.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import io.github.brivitro.platform.web.cookie.CookieValueResolver;
import io.github.brivitro.testapp.TestApplication;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.servlet.LocaleContextResolver;

@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
class LocaleCookieTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private LocaleContextResolver localeResolver;

    /**
     * The _lang cookie that the browser keeps: the last one written.
     */
    static Cookie langCookie(MvcResult result, String name) {
        // A response can set the same cookie more than once, so reduce((a, b) -> b) keeps the last
        // match. The result is null when no cookie has that name, so a caller that dereferences it
        // fails with a NullPointerException.
        return Stream.of(result.getResponse().getCookies()).filter(c -> c.getName().equals(name)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    void firstRequestGetsDefaultLocaleAndCookie() throws Exception {
        MvcResult result = mvc.perform(get("/hello")).andExpect(jsonPath("$.data").value("en_US")).andReturn();
        assertThat(langCookie(result, "_lang").getValue()).isEqualTo("en_US");
        // A bare request with no header or cookie resolves to Locale.US, which matches the en_US
        // value that /hello returns.
        assertThat(localeResolver.resolveLocaleContext(new MockHttpServletRequest()).getLocale()).isEqualTo(Locale.US);
    }

    @Test
    void acceptLanguageChoosesSupportedLocale() throws Exception {
        mvc.perform(get("/hello").header("Accept-Language", "ja-JP")).andExpect(jsonPath("$.data").value("ja_JP"));
        // The validation message comes back in the Japanese text for a ja-JP request, which shows
        // that message lookup follows the resolved locale too, not just /hello.
        mvc.perform(post("/valid").header("Accept-Language", "ja-JP").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(jsonPath("$.data[0].message").value("空白は許可されていません"));
        // fr is not a supported locale, so resolution falls back to en_US instead of failing.
        mvc.perform(get("/hello").header("Accept-Language", "fr")).andExpect(jsonPath("$.data").value("en_US"));
    }

    @Test
    void langParameterSwitchesLocaleAndCookieKeepsIt() throws Exception {
        MvcResult result = mvc.perform(get("/hello").param("lang", "ko_KR")).andExpect(jsonPath("$.data").value("ko_KR")).andReturn();
        Cookie cookie = langCookie(result, "_lang");
        assertThat(cookie.getValue()).isEqualTo("ko_KR");
        // The cookie set by lang=ko_KR wins over a ja-JP Accept-Language header on the next
        // request, so the cookie ranks above the header.
        mvc.perform(get("/hello").cookie(cookie).header("Accept-Language", "ja-JP")).andExpect(jsonPath("$.data").value("ko_KR"));
    }

    @Test
    void cookieValueResolverRules() {
        CookieValueResolver resolver = new CookieValueResolver();
        assertThat(resolver.resolve(String.class, "text")).isEqualTo("text");
        // The text zh_CN becomes Locale.SIMPLIFIED_CHINESE, Map text is parsed as JSON, and
        // resolveToString writes a Locale as language_COUNTRY. A non-string raw value such as 42
        // with a Locale target throws IllegalStateException.
        assertThat(resolver.resolve(Locale.class, "zh_CN")).isEqualTo(Locale.SIMPLIFIED_CHINESE);
        assertThat(resolver.resolve(Map.class, "{\"a\":1}")).containsEntry("a", 1);
        assertThat(resolver.resolveToString(Locale.KOREA)).isEqualTo("ko_KR");
        assertThatThrownBy(() -> resolver.resolve(Locale.class, 42)).isInstanceOf(IllegalStateException.class);
    }
}
