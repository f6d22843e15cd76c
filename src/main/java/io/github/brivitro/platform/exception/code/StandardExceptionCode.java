/*
 * Enumerates the standard error-code suffixes, each checked against the 0 to 9999 range when the
 * enum loads and returned by get.
 */
package io.github.brivitro.platform.exception.code;

/*
 * Standard ExceptionCode.
 *
 */

public enum StandardExceptionCode implements ExceptionCodeSupplier {

    /**
     * 成功调用(提交).
     */
    SUCCESS(0),

    /**
     * 错误的请求请参考正确请求.
     */
    BAD_REQUEST(1122),

    /**
     * 请求的地址未找到.
     */
    MAPPING_NOT_FOUND(4004),

    /**
     * 认证失败.
     */
    UNAUTHORIZED(4001),

    /**
     * 请求无权访问.
     */
    FORBIDDEN(4003),

    /**
     * 内部开发人员处理的错误码.
     */
    INTERNAL_ERROR(9999);

    private final int codeSuffix;

    StandardExceptionCode(int codeSuffix) {
        // Runs before assignment, so an out-of-range constant makes enum initialization fail
        // rather than yield a bad code.
        this.check(codeSuffix);
        this.codeSuffix = codeSuffix;
    }

    @Override
    public Integer get() {
        return this.codeSuffix;
    }

}
