/*
 * A composed annotation that makes a class a Spring REST controller advice: it carries
 * @RestControllerAdvice at runtime, so Spring treats each annotated class as advice, and the
 * aliased attributes choose which controllers that advice covers.
 */
package io.github.brivitro.platform.exception;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 自定义异常处理器
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RestControllerAdvice
public @interface CustomExceptionHanlder {
	@AliasFor(annotation = RestControllerAdvice.class)
	String[] value() default {};
	@AliasFor(annotation = RestControllerAdvice.class)
	String[] basePackages() default {};
	@AliasFor(annotation = RestControllerAdvice.class)
	Class<?>[] basePackageClasses() default {};
	@AliasFor(annotation = RestControllerAdvice.class)
	Class<?>[] assignableTypes() default {};
	@AliasFor(annotation = RestControllerAdvice.class)
	Class<? extends Annotation>[] annotations() default {};
}
