package com.milafen.plankton.internal.aspect

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.SecurityCheck
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.exception.ConfigException
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.reflect.MethodSignature
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect

/**
 * Each advice stands in for a method carrying its marker annotation and decides whether the real
 * body runs.
 */
@Aspect
class PlanktonAspect {

    /**
     * Skip method if security check isn't verified
     */
    @Around("execution(* *(..)) && @annotation(myAnnotation)")
    fun skipIfUnverified(
        joinPoint: ProceedingJoinPoint,
        myAnnotation: SimpleMarker
    ): Any? {
        return if (SecurityCheck.isSecurityVerified(PlanktonUtils)) {
            joinPoint.proceed()
        } else {
            Logger.debug(TAG, "Method is skipped because your security check wasn't verified.", true)
            val signature = joinPoint.signature as MethodSignature
            // Void methods get Unit and primitive boolean gets false. Any other return type is
            // built through its no-argument constructor, so it must have one.
            when (signature.returnType) {
                Void.TYPE -> Unit
                Boolean::class.javaPrimitiveType -> false
                else -> signature.returnType.newInstance()
            }
        }
    }

    /**
     * Ignore method call in case if dependency isn't available
     */
    @Around("execution(* *(..)) && @annotation(myAnnotation)")
    fun bypassIfDependencyMissing(
        joinPoint: ProceedingJoinPoint,
        myAnnotation: EventAnnotation
    ): Any? {
        return if (isDependencyAvailable(myAnnotation.type)) {
            joinPoint.proceed()
        } else {
            Logger.debug(TAG, "Dependency ${myAnnotation.type} is not available, ignoring method call")
            // An empty method name means no message is sent to Unity; a non-empty one tells the
            // caller the call was dropped.
            if (myAnnotation.methodName.isNotEmpty())
                UnityMessenger.sendMessage(myAnnotation.methodName, myAnnotation.message)
            val signature = joinPoint.signature as MethodSignature
            // The fallback value follows the same rule as the security check: Unit, false, or a
            // fresh instance.
            when (signature.returnType) {
                Void.TYPE -> Unit
                Boolean::class.javaPrimitiveType -> false
                else -> signature.returnType.newInstance()
            }
        }
    }


    /**
     * Return null instead of objects required from dependency
     */
    @Around("execution(* *(..)) && @annotation(myAnnotation)")
    fun nullIfDependencyMissing(
        joinPoint: ProceedingJoinPoint,
        myAnnotation: TypedMarker
    ): Any? {
        return if (isDependencyAvailable(myAnnotation.type)) {
            joinPoint.proceed()
        } else {
            Logger.debug(TAG, "Dependency ${myAnnotation.type} is not available, returning null")
            // Callers of methods marked with TypedMarker must handle null, even when the return
            // type is declared non-null.
            null
        }
    }

    /**
     * Throw ConfigException if one of required dependencies isn't imported
     */
    @Around("execution(* *(..)) && @annotation(myAnnotation)")
    fun requireDependency(
        joinPoint: ProceedingJoinPoint,
        myAnnotation: SecondaryTypedMarker
    ): Any? {
        // Unlike the other advices, a missing dependency here throws ConfigException to the caller
        // instead of returning a fallback value.
        if (isDependencyAvailable(myAnnotation.type)) {
            return joinPoint.proceed()
        } else {
            throw ConfigException("${myAnnotation.type} dependency is missing.")
        }
    }

    /**
     * A dependency counts as present only when every class listed for its type exists. For UMP,
     * the consent form method names must be found too.
     */
    private fun isDependencyAvailable(aspectType: AspectType): Boolean {
        return when (aspectType) {
            AspectType.FirebaseMessaging -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.FIREBASE_MESSAGING_CLASS_NAMES)
            }
            AspectType.FirebaseAnalytics -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.FIREBASE_ANALYTICS_CLASS_NAMES)
            }
            AspectType.FirebaseRemoteConfig -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.FIREBASE_REMOTE_CONFIG_CLASS_NAMES)
            }
            AspectType.Admob -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.AD_CLASS_NAMES)
            }
            AspectType.AppsFlyer -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.APPSFLYER_CLASS_NAMES)
            }
            AspectType.Applovin -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.APPLOVIN_CLASS_NAMES)
            }
            AspectType.Tapsell -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.TAPSELL_CLASS_NAMES)
            }
            AspectType.LevelPlay -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.LEVEL_PLAY_CLASS_NAMES)
            }
            AspectType.Tenjin -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.TENJIN_CLASS_NAMES)
            }
            AspectType.PlayServices -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.GAMES_CLASS_NAMES)
            }
            AspectType.RateApp -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.REVIEW_CLASS_NAMES)
            }
            AspectType.AppMetrica -> {
                PlanktonUtils.classesAndMethodsExist(SdkClassNames.YANDEX_METRICA_CLASS_NAMES)
            }
            AspectType.UMP -> {
                PlanktonUtils.classesAndMethodsExist(
                    SdkClassNames.USER_MESSAGING_CLASS_NAMES,
                    SdkClassNames.LOAD_CONSENT_FORM_METHOD_NAMES
                )
            }
        }
    }

    companion object {
        const val TAG = "PlanktonAspect"

        private val instance = PlanktonAspect()

        /**
         * The one aspect instance, for classes whose advice calls are woven by hand.
         */
        @JvmStatic
        fun aspectOf(): PlanktonAspect = instance
    }
}
