/*
 * Loads the stored session for every handled request and enforces @RequireSession on handler
 * methods or their controller classes. preHandle fetches the data for the servlet session id from
 * the SessionProvider, which also refreshes its expiry, and puts it in SessionContext. For guarded
 * handlers it then either throws UnauthorizedException or exposes the data through
 * SecureSessionContext. postHandle writes back only when a handler changed SessionContext: null
 * data deletes the stored session and anything else saves it. Spring skips postHandle when the
 * handler throws, so a change made before an exception is not saved.
 */
package io.github.brivitro.platform.interceptor.session;

import io.github.brivitro.platform.App;
import io.github.brivitro.platform.exception.UnauthorizedException;
import io.github.brivitro.platform.interceptor.session.provider.SessionProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/*
 * SessionInterceptor, loads the session through the provider and guards @RequireSession handlers.
 *
 */
public class SessionInterceptor extends HandlerInterceptorAdapter {

    private final App.Session setting;

    @Autowired
    private SessionProvider sessionProvider;

    @Autowired
    private SessionContext sessionContext;

    @Autowired
    private SecureSessionContext secureSessionContext;

    public SessionInterceptor(App.Session setting) {
        this.setting = setting;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The servlet session, and so its cookie, must exist before an @Api body is written, which
        // happens before postHandle.
        String sessionId = request.getSession(true).getId();
        String data = this.sessionProvider.getAndRefreshSession(sessionId);
        this.sessionContext.load(sessionId, data);
        if (requireSession(handler)) {
            if (null == data) {
                // Thrown before the handler runs, so a guarded handler never sees a missing
                // session.
                throw new UnauthorizedException("Session required, please login.");
            }
            this.secureSessionContext.setData(data);
        }
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView)
            throws Exception {
        if (!this.sessionContext.isChanged()) {
            return;
        }
        if (null == this.sessionContext.getData()) {
            this.sessionProvider.clearSession(this.sessionContext.getSessionId());
        } else {
            this.sessionProvider.saveSession(this.sessionContext.getSessionId(), this.sessionContext.getData());
        }
    }

    private boolean requireSession(Object handler) {
        if (!(handler instanceof HandlerMethod)) {
            // Handlers that are not controller methods, such as static resources, are never
            // guarded.
            return false;
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        // An annotation on the method or on the controller class is enough, and meta-annotations
        // count too.
        return AnnotatedElementUtils.hasAnnotation(handlerMethod.getMethod(), RequireSession.class)
                || AnnotatedElementUtils.hasAnnotation(handlerMethod.getBeanType(), RequireSession.class);
    }
}
