/*
 * Kept at run time for reflective lookup; it is not repeatable, so a method carries it at most
 * once, alongside any TypedMarker it also bears.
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
public @interface SecondaryTypedMarker {
    /**
     * There is no default value, so every use must name a type.
     */
    AspectType type();
}
