/*
 * Turns a short error-code suffix into a full numeric response code by putting a configured string
 * prefix in front of it, while the success code passes through unchanged.
 */
package io.github.brivitro.platform.exception;

import io.github.brivitro.platform.exception.code.ExceptionCodeSupplier;
import io.github.brivitro.platform.exception.code.StandardExceptionCode;

import java.util.Objects;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.util.Assert;

/**
 * 错误码解析
 *
 *
 */
public class ExceptionCodeResolver {

    private final String exceptionCodePrefix;

    public ExceptionCodeResolver(String exceptionCodePrefix) {
        this.exceptionCodePrefix = exceptionCodePrefix;
    }

    /**
     * 解析错误码
     *
     * @param exceptionCodeSupplier 默认错误码
     * @return int 响应状态码
     */
    public int resolve(ExceptionCodeSupplier exceptionCodeSupplier) {
        return resolve(exceptionCodeSupplier.get());
    }

    /**
     * 解析错误码
     *
     * @param codeSuffix 默认错误码后缀
     * @return int 响应状态码
     */
    public int resolve(int codeSuffix) {
        // Success skips the prefix, so it keeps the same value whatever prefix is configured.
        if (Objects.equals(StandardExceptionCode.SUCCESS.get(), codeSuffix)) {
            return StandardExceptionCode.SUCCESS.get();
        }
        // For example, prefix "1001" and suffix 4000 give "10014000", which passes the 8-character
        // check and parses to 10014000. A suffix of 40 gives 6 characters, and the assert throws
        // IllegalArgumentException. A non-numeric string of the right length makes
        // NumberUtils.toInt return 0.
        String resultCode = exceptionCodePrefix + codeSuffix;
        Assert.isTrue(resultCode.length() == 8, "错误码必须为8位");
        return NumberUtils.toInt(resultCode);
    }

}
