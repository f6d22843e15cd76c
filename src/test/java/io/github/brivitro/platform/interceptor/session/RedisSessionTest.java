/*
 * Checks that, with the Redis session type, login stores the user in Redis under a key built from
 * the configured prefix and the session id. It also checks that each authenticated read pushes the
 * key's expiry back to the configured length, and that logout deletes the key. Requests go through
 * MockMvc, while Redis is read directly through the session repository's own operations object, so
 * the key layout asserted here must match what the session provider writes.
 */
package io.github.brivitro.platform.interceptor.session;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.github.brivitro.support.jackson.json.JSON;
import io.github.brivitro.testapp.TestApplication;

import java.time.Duration;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.session.data.redis.RedisIndexedSessionRepository;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * Needs the redis-server on localhost:6379 that .ci/run starts.
 */
@SpringBootTest(classes = TestApplication.class, properties = {"portal.app.session.type=REDIS",
        "spring.session.store-type=redis", "portal.app.session.session-key-prefix=test", "portal.app.session.expire-seconds=1800"})
@AutoConfigureMockMvc
class RedisSessionTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private RedisIndexedSessionRepository sessionRepository;

    @Test
    void sessionIsKeptInRedisWithSlidingExpiry() throws Exception {
        MvcResult login = mvc.perform(post("/login")).andReturn();
        Cookie cookie = login.getResponse().getCookie("SESSION");
        // The login response carries the session id in its data field, and the key is
        // "test:session:id:" followed by that id, where "test" comes from the session-key-prefix
        // property.
        String key = "test:session:id:" + JSON.fromJSON(login.getResponse().getContentAsString(), Map.class).get("data");
        RedisOperations<Object, Object> redis = sessionRepository.getSessionRedisOperations();
        assertThat(redis.opsForValue().get(key)).isEqualTo("alice");
        // The TTL is cut to 100 seconds first so that the next check means something: only a
        // refresh during the /me read can lift it back above 1700, close to the configured 1800.
        redis.expire(key, Duration.ofSeconds(100));
        mvc.perform(get("/me").cookie(cookie)).andExpect(status().isOk()).andExpect(jsonPath("$.data").value("alice"));
        assertThat(redis.getExpire(key)).isGreaterThan(1700);
        mvc.perform(post("/logout").cookie(cookie));
        // This is checked before the final /me, so it shows that logout deleted the key rather
        // than the key simply expiring.
        assertThat(redis.hasKey(key)).isFalse();
        mvc.perform(get("/me").cookie(cookie)).andExpect(status().isUnauthorized());
    }
}
