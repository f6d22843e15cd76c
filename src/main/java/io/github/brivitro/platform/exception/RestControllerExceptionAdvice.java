/*
 * Global exception advice for controllers annotated with Api. Spring picks the handler whose
 * declared exception type is closest to the thrown one, falling back to RuntimeException and then
 * Throwable. Each handler logs the exception and passes it to ErrorHandler to fill the action log.
 * It then returns a BaseResponse whose HTTP status comes from @ResponseStatus and whose body code
 * ExceptionCodeResolver builds from a StandardExceptionCode or from the exception's own code.
 * Validation failures return per-field errors as data; the other handlers return an empty string.
 */
package io.github.brivitro.platform.exception;

import io.github.brivitro.platform.exception.code.StandardExceptionCode;
import io.github.brivitro.platform.web.Api;
import io.github.brivitro.platform.web.RequestConstants;
import io.github.brivitro.platform.web.response.BaseResponse;
import io.github.brivitro.support.log.LogConstants;
import io.github.brivitro.util.Messages;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * restController全局异常处理
 *
 */
@CustomExceptionHanlder(annotations = {Api.class})
public class RestControllerExceptionAdvice {

    private final Logger logger = LoggerFactory.getLogger(RestControllerExceptionAdvice.class);

    // A logger looked up by the name in LogConstants, so logging configuration can route
    // unexpected server errors apart from the class logger used by the narrower handlers.
    private static final Logger INTERNAL_SERVER_ERROR_LOGGER = LoggerFactory.getLogger(LogConstants.INTERNAL_SERVER_ERROR_LOGGER_NAME);

    // Both collaborators are field-injected and must exist as beans; resolver adds the configured
    // prefix to every code returned here.
    @Autowired
    private ExceptionCodeResolver resolver;

    @Autowired
    private ErrorHandler errorHandler;


    /**
     * internal error
     *
     * @param e Throwable
     * @return response
     */
    @ExceptionHandler(Throwable.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public BaseResponse<String> throwable(Throwable e) {
        // Reached only for throwables that no narrower handler matches. The response hides the
        // message behind the fixed RequestConstants.INTERNAL_ERROR_MSG, while the stack trace goes
        // to the internal-error logger and again through ErrorHandler.
        INTERNAL_SERVER_ERROR_LOGGER.error(e.getMessage(), e);
        errorHandler.handle(e);
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.INTERNAL_ERROR))
                .message(RequestConstants.INTERNAL_ERROR_MSG)
                .data("")
                .get();
    }


    /**
     * runtime exception
     *
     * @param e RuntimeException
     * @return response
     */
    @ExceptionHandler(RuntimeException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public BaseResponse<String> runtime(RuntimeException e) {
        // Unmatched RuntimeException subclasses land here. They get HTTP 500 and an INTERNAL_ERROR
        // code, and the raw exception message is returned.
        INTERNAL_SERVER_ERROR_LOGGER.error(e.getMessage(), e);
        errorHandler.handle(e);
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.INTERNAL_ERROR))
                .message(e.getMessage())
                .data("")
                .get();
    }

    /**
     * method not allowed
     *
     * @param e Exception
     * @return BaseResponse
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
    public BaseResponse<String> methodNotAllowed(Exception e) {
        // The HTTP status is 405, but the body code is built from BAD_REQUEST; ErrorHandler treats
        // this exception type as a warning.
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.BAD_REQUEST))
                .message(e.getMessage())
                .data("")
                .get();
    }


    /**
     * 404错误
     *
     * @param e NoHandlerFoundException
     * @return Response
     */
    @ExceptionHandler(NoHandlerFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public BaseResponse<String> notFound(NoHandlerFoundException e) {
        // NoHandlerFoundException is not in ErrorHandler's warning list, so ErrorHandler also
        // records it at error level.
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.MAPPING_NOT_FOUND))
                .message(e.getMessage())
                .data("")
                .get();
    }

    /**
     * http消息不可读(一般是JSON格式错误)异常, and a parameter that cannot be converted to its type
     *
     * @param e Not Readable Exception
     * @return response
     */
    @ExceptionHandler({HttpMessageNotReadableException.class, TypeMismatchException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public BaseResponse<String> httpMessageNotReadable(Exception e) {
        // Both HttpMessageNotReadableException and TypeMismatchException land here with their own
        // message, and both are on ErrorHandler's warning list.
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.BAD_REQUEST))
                .message(e.getMessage())
                .data("")
                .get();
    }

    /**
     * 通用校验返回
     *
     * @param e BindException
     * @return BaseResponse
     */
    @ExceptionHandler(BindException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public BaseResponse<List<FieldError>> validationError(BindException e) {
        // Binding failures return their field errors as the body instead of the exception message.
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        return createValidationResponse(e.getBindingResult());
    }


    /**
     * 校验异常
     *
     * @param e MethodArgumentNotValidException
     * @return BaseResponse
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public BaseResponse<List<FieldError>> validationError(MethodArgumentNotValidException e) {
        // Gives the same response as the BindException handler, built from this exception's own
        // BindingResult.
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        return createValidationResponse(e.getBindingResult());
    }

    private BaseResponse<List<FieldError>> createValidationResponse(BindingResult bindingResult) {
        // Only field errors are kept; object-level errors in the BindingResult are left out. Each
        // message is resolved through Messages.i18n.
        List<FieldError> fieldErrorList = bindingResult.getFieldErrors().stream()
                .map(fieldError -> new FieldError(fieldError.getField(), Messages.i18n(fieldError)))
                .collect(Collectors.toList());
        // The message is the first field error's toString, or an empty string when there are none.
        // For example, two failing fields give a message about the first only, while data lists
        // both. The int overload of resolve gives the same code as passing the supplier.
        return BaseResponse.<List<FieldError>>builder()
                .code(resolver.resolve(StandardExceptionCode.BAD_REQUEST.get()))
                .message(fieldErrorList.stream().findFirst().map(FieldError::toString).orElse(""))
                .data(fieldErrorList)
                .get();
    }

    /**
     * api异常信息
     *
     * @param e ApiException
     * @return BaseResponse
     */
    @ExceptionHandler(ApiException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public BaseResponse<String> api(ApiException e) {
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        // Unlike the other handlers, the code comes from the exception itself and is still
        // prefixed by the resolver. A suffix that does not make 8 characters makes the assert
        // throw from inside this handler.
        return BaseResponse.<String>builder()
                .code(resolver.resolve(e.getCode()))
                .message(e.getMessage())
                .data("")
                .get();
    }

    /**
     * 服务异常
     *
     * @param e GeneralException
     * @return BaseResponse
     */
    @ExceptionHandler(GeneralException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public BaseResponse<String> general(GeneralException e) {
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        // GeneralException and subtypes without a closer handler, such as HttpException and
        // RuntimeIOException, get HTTP 400 with an INTERNAL_ERROR body code and their own message.
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.INTERNAL_ERROR))
                .message(e.getMessage())
                .data("")
                .get();
    }


    /**
     * 未授权
     *
     * @param e UnauthorizedException
     * @return BaseResponse
     */
    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public BaseResponse<String> unauthorized(UnauthorizedException e) {
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        // Maps to HTTP 401 and the UNAUTHORIZED code, returning the exception message to the
        // caller.
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.UNAUTHORIZED))
                .message(e.getMessage())
                .data("")
                .get();
    }

    /**
     * 权限不足
     *
     * @param e ForbiddenException
     * @return BaseResponse
     */
    @ExceptionHandler(ForbiddenException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public BaseResponse<String> forbidden(ForbiddenException e) {
        logger.error(e.getMessage(), e);
        errorHandler.handle(e);
        // Maps to HTTP 403 and the FORBIDDEN code, passing the exception message through as is.
        return BaseResponse.<String>builder()
                .code(resolver.resolve(StandardExceptionCode.FORBIDDEN))
                .message(e.getMessage())
                .data("")
                .get();
    }

}
