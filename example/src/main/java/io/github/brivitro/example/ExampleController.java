/*
 * Demonstrates the platform's web features through a few endpoints. They build success bodies with
 * BaseResponse.builder, validate a JSON body, throw an ApiException that maps to an application
 * code, raise a runtime failure with no code of its own, return an injected property, and log in,
 * log out and read a guarded session. Login and logout change only SessionContext, and
 * SessionInterceptor saves that change after the handler returns. /me reads SecureSessionContext,
 * which is filled only after a @RequireSession check passes.
 */
package io.github.brivitro.example;

import io.github.brivitro.platform.exception.ApiException;
import io.github.brivitro.platform.exception.code.ExceptionCodeSupplier;
import io.github.brivitro.platform.interceptor.session.RequireSession;
import io.github.brivitro.platform.interceptor.session.SecureSessionContext;
import io.github.brivitro.platform.interceptor.session.SessionContext;
import io.github.brivitro.platform.web.Api;
import io.github.brivitro.platform.web.response.BaseResponse;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api
public class ExampleController {

    /**
     * Error codes of this application; the response code is portal.app.exception-code-prefix
     * followed by the suffix.
     */
    enum ExampleCode implements ExceptionCodeSupplier {
        /**
         * With a prefix of 1001, this code is sent as 10012001.
         */
        NOT_FOUND(2001);

        private final int suffix;

        ExampleCode(int suffix) {
            this.suffix = suffix;
        }

        @Override
        public Integer get() {
            return suffix;
        }
    }

    public static class Greeting {
        @NotBlank
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Value("${example.secret}")
    private String secret;

    /**
     * Holds the current request's session whether or not anyone has logged in.
     */
    @Autowired
    private SessionContext sessionContext;

    @Autowired
    private SecureSessionContext secureSessionContext;

    @GetMapping("/hello")
    public BaseResponse<String> hello() {
        return BaseResponse.<String>builder().message("ok").data("hello").get();
    }

    @PostMapping("/greet")
    public BaseResponse<String> greet(@Valid @RequestBody Greeting greeting) {
        return BaseResponse.<String>builder().message("ok").data("hello " + greeting.getName()).get();
    }

    @GetMapping("/missing")
    public BaseResponse<String> missing() {
        // The response code becomes the prefix followed by 2001, and the message is "nothing
        // here".
        throw new ApiException(ExampleCode.NOT_FOUND, "nothing here");
    }

    @GetMapping("/broken")
    public BaseResponse<String> broken() {
        // Carries no code, so it gets the general error code, which the tests show ends in 9999
        // with status 500.
        throw new IllegalStateException("something broke");
    }

    @GetMapping("/secret")
    public BaseResponse<String> secret() {
        return BaseResponse.<String>builder().message("ok").data(secret).get();
    }

    @PostMapping("/login")
    public BaseResponse<String> login(@RequestParam String user) {
        // Marks the session as changed, so postHandle stores the user under this id. The id is the
        // servlet session's, which preHandle has already created.
        sessionContext.setData(user);
        return BaseResponse.<String>builder().message("ok").data(sessionContext.getSessionId()).get();
    }

    @PostMapping("/logout")
    public BaseResponse<String> logout() {
        // Sets the data to null but still marks a change, so postHandle deletes the stored session
        // instead of saving it.
        sessionContext.clear();
        return BaseResponse.<String>builder().message("ok").data("").get();
    }

    @RequireSession
    @GetMapping("/me")
    public BaseResponse<String> me() {
        // SessionInterceptor throws UnauthorizedException before this runs when no data is stored,
        // so the data here is never null.
        return BaseResponse.<String>builder().message("ok").data(secureSessionContext.getData()).get();
    }
}
