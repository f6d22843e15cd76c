/*
 * Covers the in-memory session type in two ways. Through MockMvc it shows that /me is refused
 * before /login and again after /logout. Directly on LocalSessionProvider it shows that every read
 * restarts the entry's expiry clock.
 */
package io.github.brivitro.platform.interceptor.session;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.github.brivitro.platform.App;
import io.github.brivitro.platform.interceptor.session.provider.LocalSessionProvider;
import io.github.brivitro.testapp.TestApplication;
import io.github.brivitro.util.TimeLength;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = TestApplication.class, properties = "portal.app.session.type=LOCAL")
@AutoConfigureMockMvc
class SessionTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void requireSessionFollowsLoginAndLogout() throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(get("/me").session(session)).andExpect(status().isUnauthorized()).andExpect(jsonPath("$.code").value(10014001));
        // Login returns the servlet container's session id as data, so the local provider keys its
        // entries by that id.
        mvc.perform(post("/login").session(session)).andExpect(jsonPath("$.data").value(session.getId()));
        mvc.perform(get("/me").session(session)).andExpect(status().isOk()).andExpect(jsonPath("$.data").value("alice"));
        mvc.perform(post("/logout").session(session));
        mvc.perform(get("/me").session(session)).andExpect(status().isUnauthorized());
    }

    @Test
    void localSessionExpiresUnlessRead() throws Exception {
        // The provider is built by hand with a one-second expiry and no Spring context, so the
        // test controls all the timing itself.
        App.Session setting = new App.Session();
        setting.setExpireSeconds(TimeLength.seconds(1));
        LocalSessionProvider provider = new LocalSessionProvider(setting);
        provider.saveSession("id", "data");
        // Timeline: the entry is still there 700 ms after saving, and that read restarts the 1 s
        // window. At 1400 ms it is found again, even though this is past the original expiry. A
        // further 1100 ms with no read exceeds the window, so the lookup returns null. Each sleep
        // leaves a margin of about 300 ms against the one-second limit.
        Thread.sleep(700);
        assertThat(provider.getAndRefreshSession("id")).isEqualTo("data");
        Thread.sleep(700);
        assertThat(provider.getAndRefreshSession("id")).isEqualTo("data");
        Thread.sleep(1100);
        assertThat(provider.getAndRefreshSession("id")).isNull();
    }
}
