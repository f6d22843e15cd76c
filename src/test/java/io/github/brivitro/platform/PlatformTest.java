/*
 * Exercises the platform through MockMvc inside a full Spring context of TestApplication. It
 * covers the management endpoint, response formats, the mapping from exceptions to codes,
 * encrypted properties and the absence of session beans. Two tests run outside that context: one
 * starts a second application to show that a blank code prefix stops start-up, and one calls
 * ExceptionCodeResolver directly. Expected codes follow the prefix-plus-suffix rule; for example,
 * prefix 1001 with suffix 1122 gives 10011122.
 */
package io.github.brivitro.platform;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import io.github.brivitro.testapp.TestApplication;
import io.github.brivitro.platform.exception.ExceptionCodeResolver;
import io.github.brivitro.platform.exception.code.StandardExceptionCode;
import io.github.brivitro.platform.interceptor.session.SessionInterceptor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
class PlatformTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ApplicationContext context;

    @Test
    void managementEndpointShowsAndReloadsIndicators() throws Exception {
        mvc.perform(get("/actuator/management/"))
                .andExpect(jsonPath("$.log.enableTraceLog").value(true))
                .andExpect(jsonPath("$.ip").isMap());
        // The switch is process-wide, so the finally block turns trace logging back on and leaves
        // other tests unaffected.
        try {
            mvc.perform(post("/actuator/management/log").contentType(MediaType.APPLICATION_JSON).content("{\"enableTraceLog\":\"false\"}"))
                    .andExpect(jsonPath("$.enableTraceLog").value(false));
            // An empty body leaves the switch as it was, so only fields present in the request are
            // changed.
            mvc.perform(post("/actuator/management/log").contentType(MediaType.APPLICATION_JSON).content("{}"))
                    .andExpect(jsonPath("$.enableTraceLog").value(false));
            mvc.perform(get("/actuator/management/")).andExpect(jsonPath("$.log.enableTraceLog").value(false));
        } finally {
            mvc.perform(post("/actuator/management/log").contentType(MediaType.APPLICATION_JSON).content("{\"enableTraceLog\":\"true\"}"));
        }
    }

    @Test
    void apiBodyIsJsonByDefaultAndXmlOnRequest() throws Exception {
        // The handler does not set requestId, so a non-empty value shows that the body advice
        // filled it.
        mvc.perform(get("/hello"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.message").value("ok"))
                .andExpect(jsonPath("$.data").value("en_US"))
                .andExpect(jsonPath("$.requestId").isNotEmpty());
        // Asking for XML yields the same envelope, with BaseResponse as the root element.
        mvc.perform(get("/hello").accept(MediaType.APPLICATION_XML))
                .andExpect(xpath("/BaseResponse/code").string("0"))
                .andExpect(xpath("/BaseResponse/data").string("en_US"))
                .andExpect(xpath("/BaseResponse/requestId").exists());
    }

    @Test
    void exceptionsMapToCodes() throws Exception {
        mvc.perform(get("/api"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(10014003))
                .andExpect(jsonPath("$.message").value("api failed"));
        // A single space counts as blank, and the failed field is listed in data as well as joined
        // into the message.
        mvc.perform(post("/valid").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\" \"}"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(10011122))
                .andExpect(jsonPath("$.message").value("name: must not be blank"))
                .andExpect(jsonPath("$.data[0].field").value("name"));
        // A query parameter that fails conversion gets the same bad-request code as a failed body
        // validation.
        mvc.perform(get("/number").param("n", "x"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(10011122));
        // An exception with no code keeps its message but gets the 9999 suffix and status 500.
        mvc.perform(get("/runtime"))
                .andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.code").value(10019999))
                .andExpect(jsonPath("$.message").value("runtime failed"));
    }

    @Test
    void encryptedPropertyReadsAsPlainValue() throws Exception {
        mvc.perform(get("/secret")).andExpect(jsonPath("$.data").value("test-secret"));
    }

    @Test
    void withoutSessionTypeNoSessionBeanExists() {
        // With no session type configured, neither the interceptor nor the provider bean is
        // created.
        assertThat(context.getBeanNamesForType(SessionInterceptor.class)).isEmpty();
        assertThat(context.containsBean("sessionProvider")).isFalse();
    }

    @Test
    void blankExceptionCodePrefixStopsStartUp() {
        // Starts a separate application with an empty prefix on a random port, so it cannot clash
        // with a running server. Start-up must fail with the stated message somewhere in the cause
        // chain.
        assertThatThrownBy(() -> new SpringApplicationBuilder(TestApplication.class)
                .run("--portal.app.exception-code-prefix=", "--server.port=0"))
                .hasStackTraceContaining("portal.app.exception-code-prefix must be set");
    }

    @Test
    void exceptionCodeResolverRules() {
        ExceptionCodeResolver resolver = new ExceptionCodeResolver("1001");
        // SUCCESS maps to 0 instead of the prefix form, so success stays 0 whatever the prefix.
        assertThat(resolver.resolve(StandardExceptionCode.SUCCESS)).isZero();
        assertThat(resolver.resolve(StandardExceptionCode.BAD_REQUEST)).isEqualTo(10011122);
        // A bare 12 is rejected instead of being turned into a code.
        assertThatThrownBy(() -> resolver.resolve(12)).isInstanceOf(IllegalArgumentException.class);
    }
}
