/*
 * Supplies an integer error-code suffix, with a shared check that implementers run on it.
 */
package io.github.brivitro.platform.exception.code;

import java.util.function.Supplier;

import org.springframework.util.Assert;

/*
 * ExceptionCode Supply.
 *
 */
public interface ExceptionCodeSupplier extends Supplier<Integer> {

    /**
     * 预判断错误码是否有效.
     * @param codeSuffix 错误码后缀
     */
    default void check(int codeSuffix) {
        // Accepts 0 through 9999 inclusive; anything else throws IllegalArgumentException from
        // Spring's Assert.
        Assert.isTrue(codeSuffix >= 0, "错误码必须大于0, 且0表示成功调用, 请参考{@code StandardExceptionCode.SUCCESS}.");
        Assert.isTrue(codeSuffix <= 9999, "错误码后缀最大不超过9999");
    }

}
