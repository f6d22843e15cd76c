/*
 * Collects handler interceptors as registrations in insertion order and carries a priority order,
 * which is lowest precedence unless set.
 */
package io.github.brivitro.platform.interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.web.servlet.HandlerInterceptor;

/*
 * InterceptorCollector.
 *
 */
public class InterceptorCollector implements PriorityOrdered {

    private int order = Ordered.LOWEST_PRECEDENCE;

    private final List<InterceptorRegistration> handlerInterceptorList = new ArrayList<>();

    public List<InterceptorRegistration> getHandlerInterceptorList() {
        // Read-only view over the internal list, so later addInterceptor calls show through but
        // callers cannot modify it.
        return Collections.unmodifiableList(this.handlerInterceptorList);
    }

    public InterceptorRegistration addInterceptor(HandlerInterceptor interceptor) {
        InterceptorRegistration registration = new InterceptorRegistration(interceptor);
        this.handlerInterceptorList.add(registration);
        // Returns the registration so the caller can configure it after adding.
        return registration;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
