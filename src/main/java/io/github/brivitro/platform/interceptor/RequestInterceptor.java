/*
 * Names each request's action after the controller class and method that handle it, such as
 * ExampleController.hello. When the handler is not a method, the handler's class name is used
 * instead. The name goes into the MDC for log lines during handling, into the action log, and into
 * RequestContext together with the request id that PlatformFilter placed in the MDC.
 * afterCompletion removes only the action key; the request id stays for the filter to clear.
 */
package io.github.brivitro.platform.interceptor;

import io.github.brivitro.platform.web.RequestContext;
import io.github.brivitro.support.log.LogConstants;
import io.github.brivitro.support.log.action.ActionLogHolder;
import io.github.brivitro.support.log.action.ActionLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/*
 * RequestInterceptor, names the request's action after its handler.
 *
 */
public class RequestInterceptor extends HandlerInterceptorAdapter {

    @Autowired
    private RequestContext requestContext;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String action = handler instanceof HandlerMethod
                ? ((HandlerMethod) handler).getBeanType().getSimpleName() + "." + ((HandlerMethod) handler).getMethod().getName()
                : handler.getClass().getSimpleName();
        MDC.put(LogConstants.MDC_ACTION, action);
        // The action log is written after afterCompletion removes the MDC key, so it keeps its own copy.
        ActionLogHolder.get().initField(ActionLogger::setAction, action);
        // Reads the id that PlatformFilter put in the MDC, so without that filter ahead of this
        // interceptor the id is null.
        this.requestContext.setRequestId(MDC.get(LogConstants.MDC_REQUEST_ID));
        this.requestContext.setAction(action);
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
            throws Exception {
        MDC.remove(LogConstants.MDC_ACTION);
    }
}
