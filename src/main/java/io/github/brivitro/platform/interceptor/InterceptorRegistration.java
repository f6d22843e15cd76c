/*
 * Holds one HandlerInterceptor until a Spring MVC InterceptorRegistry is available. copyTo then
 * registers it without path patterns, so it applies to every handled path.
 */
package io.github.brivitro.platform.interceptor;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;

/*
 * InterceptorRegistration.
 *
 */
public class InterceptorRegistration {

    private final HandlerInterceptor interceptor;

    public InterceptorRegistration(HandlerInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void copyTo(InterceptorRegistry registry) {
        registry.addInterceptor(this.interceptor);
    }
}
