/*
 * Ensures every response body from classes marked Api or CustomExceptionHanlder carries a request
 * id before it is written. An id already on the body is kept; otherwise the logging MDC request id
 * is used, and failing that a random UUID.
 */
package io.github.brivitro.platform.web;

import io.github.brivitro.platform.exception.CustomExceptionHanlder;
import io.github.brivitro.platform.web.response.BaseResponse;
import io.github.brivitro.support.log.LogConstants;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * Base-Response 标准响应处理.
 *
 */
@RestControllerAdvice(annotations = {Api.class, CustomExceptionHanlder.class})
public class BaseResponseBodyAdvice implements ResponseBodyAdvice<BaseResponse<?>> {

    private static Logger logger = LoggerFactory.getLogger(BaseResponseBodyAdvice.class);

    @Override
    public boolean supports(final MethodParameter returnType, final Class<? extends HttpMessageConverter<?>> converterType) {
        // Always true, so every body from the advised classes passes through beforeBodyWrite.
        return true;
    }

    @Override
    public BaseResponse<?> beforeBodyWrite(BaseResponse<?> body,
                                           MethodParameter returnType,
                                           MediaType selectedContentType,
                                           Class<? extends HttpMessageConverter<?>> selectedConverterType,
                                           ServerHttpRequest request,
                                           ServerHttpResponse response) {

        final String mdcRequestId = MDC.get(LogConstants.MDC_REQUEST_ID);
        // 设置用于响应区分的唯一标识.
        if (!StringUtils.hasText(body.getRequestId()) && StringUtils.hasText(mdcRequestId)) {
            body.setRequestId(mdcRequestId);
        }

        // Reached with a blank id only when both the body and MDC lacked one, giving a fresh UUID
        // per response.
        if (!StringUtils.hasText(body.getRequestId())) {
            body.setRequestId(UUID.randomUUID().toString());
        }

        logger.debug("Use requestId:[{}] as the unique identifier for response.", body.getRequestId());

        // Returns the same body instance, changed in place.
        return body;
    }

}
