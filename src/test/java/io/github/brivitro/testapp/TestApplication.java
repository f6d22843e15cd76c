/*
 * Spring Boot test host whose single controller exposes one endpoint per platform behaviour under
 * test: locale resolution, body validation, query-parameter conversion, three exception types,
 * property injection and the session lifecycle. The session endpoints share state through the
 * session context beans. /login stores "alice" and returns the session id, /logout clears it, and
 * the session-guarded /me reads the stored value back.
 */
package io.github.brivitro.testapp;

import io.github.brivitro.platform.exception.ApiException;
import io.github.brivitro.platform.exception.RuntimeIOException;
import io.github.brivitro.platform.exception.code.StandardExceptionCode;
import io.github.brivitro.platform.interceptor.session.RequireSession;
import io.github.brivitro.platform.interceptor.session.SecureSessionContext;
import io.github.brivitro.platform.interceptor.session.SessionContext;
import io.github.brivitro.platform.web.Api;
import io.github.brivitro.platform.web.response.BaseResponse;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The host application of the tests, with one @Api controller.
 */
@SpringBootApplication
public class TestApplication {

    /**
     * Request body for /valid; a missing or blank name fails validation before the handler runs.
     */
    public static class Body {
        @NotBlank
        public String name;
    }

    @Api
    public static class TestController {

        @Value("${test.secret}")
        private String secret;

        /**
         * Held as an ObjectProvider so each getObject call looks the context up when the handler
         * runs, not when the controller is built.
         */
        private final ObjectProvider<SessionContext> sessionContext;

        private final ObjectProvider<SecureSessionContext> secureSessionContext;

        public TestController(ObjectProvider<SessionContext> sessionContext, ObjectProvider<SecureSessionContext> secureSessionContext) {
            this.sessionContext = sessionContext;
            this.secureSessionContext = secureSessionContext;
        }

        /**
         * Every successful handler returns through here, so all responses carry the message "ok"
         * plus the handler's string.
         */
        private static BaseResponse<String> ok(String data) {
            return BaseResponse.<String>builder().message("ok").data(data).get();
        }

        @GetMapping("/hello")
        public BaseResponse<String> hello() {
            // Echoes the locale resolved for the current request, letting a test see which locale
            // the platform picked.
            return ok(LocaleContextHolder.getLocale().toString());
        }

        @PostMapping("/valid")
        public BaseResponse<String> valid(@Valid @RequestBody Body body) {
            return ok(body.name);
        }

        @GetMapping("/number")
        public BaseResponse<String> number(@RequestParam int n) {
            return ok(String.valueOf(n));
        }

        @GetMapping("/api")
        public BaseResponse<String> api() {
            // Each failing endpoint throws a different exception type, so tests can compare how
            // each one is translated into a response.
            throw new ApiException(StandardExceptionCode.FORBIDDEN, "api failed");
        }

        @GetMapping("/runtime")
        public BaseResponse<String> runtime() {
            throw new IllegalStateException("runtime failed");
        }

        @GetMapping("/warning")
        public BaseResponse<String> warning() {
            throw new RuntimeIOException("warning failed");
        }

        @GetMapping("/secret")
        public BaseResponse<String> secret() {
            return ok(secret);
        }

        @PostMapping("/login")
        public BaseResponse<String> login() {
            // Stores "alice" first so that a later /me call can read it back under the returned
            // session id.
            sessionContext.getObject().setData("alice");
            return ok(sessionContext.getObject().getSessionId());
        }

        @PostMapping("/logout")
        public BaseResponse<String> logout() {
            // Clears the session data, so the guarded /me endpoint should no longer return
            // "alice".
            sessionContext.getObject().clear();
            return ok("");
        }

        @RequireSession
        @GetMapping("/me")
        public BaseResponse<String> me() {
            return ok(secureSessionContext.getObject().getData());
        }
    }
}
