/*
 * Retained at run time for reflection and limited to methods; it has the same shape as
 * SecondaryTypedMarker, so only the annotation class tells the two apart.
 */
package com.milafen.plankton.internal.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * Runtime method annotation associating a method with an {@link AspectType}.
 */
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.FUNCTION)
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TypedMarker {
    /**
     * Required element: leaving out the type at a use site fails to compile.
     */
    AspectType type();
}
