package com.milafen.plankton.internal.aspect;

/**
 * The optional SDKs a marked method may depend on; PlanktonAspect checks each one by class name.
 */
public enum AspectType {
    /**
     * Plain names with no fields; any class name to check for is kept outside this enum.
     */
    FirebaseMessaging,
    FirebaseAnalytics,
    FirebaseRemoteConfig,
    Admob,
    AppsFlyer,
    Applovin,
    Tapsell,
    LevelPlay,
    Tenjin,
    PlayServices,
    RateApp,
    AppMetrica,
    UMP
}
