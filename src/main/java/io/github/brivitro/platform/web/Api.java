/*
 * Marks a class as a REST controller through the RestController meta-annotation, and also selects
 * it for BaseResponseBodyAdvice.
 */
package io.github.brivitro.platform.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RestController;

/*
 * Api.
 *
 */
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
@RestController
public @interface Api {

    /**
     * Passes through to RestController's value, the optional bean name.
     */
    @AliasFor(annotation = RestController.class)
    String value() default "";

}
