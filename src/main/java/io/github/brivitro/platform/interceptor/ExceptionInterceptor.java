/*
 * Forwards the outcome of every completed request to ErrorHandler after the view has rendered.
 */
package io.github.brivitro.platform.interceptor;

import io.github.brivitro.platform.exception.ErrorHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/*
 * ExceptionInterceptor.
 *
 */
public class ExceptionInterceptor extends HandlerInterceptorAdapter {

    @Autowired
    private ErrorHandler errorHandler;

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.web.servlet.handler.HandlerInterceptorAdapter#afterCompletion(javax.servlet.http.
     * HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, java.lang.Exception)
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
            throws Exception {
        // ex is null when the handler finished normally or when an exception resolver already
        // handled the exception, so ErrorHandler receives null in those cases.
        this.errorHandler.handle(ex);
    }

}
