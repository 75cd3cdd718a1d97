package com.milafen.plankton.internal.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * Runtime method annotation carrying a type, an optional method name and an optional message.
 */
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.FUNCTION)
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventAnnotation {
    /**
     * Required element: every use of this annotation has to name a type.
     */
    AspectType type();
    /**
     * Empty string is the default, so readers must treat it as "not given".
     */
    String methodName() default "";
    /**
     * Defaults to empty like the method name, and may be omitted.
     */
    String message() default "";
}
