/*
 * Holds fully qualified names of third-party SDK classes as string constants and groups them into
 * per-SDK lists, which are built once in the static initializer. Each list field has an instance
 * getter, reached through the singleton INSTANCE. Every getter returns the shared static list
 * itself. A name can belong to more than one list; for example, FIREBASE_KTX_CLASS is in both the
 * analytics and the remote-config lists.
 */
package com.milafen.plankton.internal;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * There is no declared constructor, so the compiler adds a public no-argument one; all state is
 * static, so any extra instance would see the same lists.
 */
public final class SdkClassNames {
    /**
     * This field is initialised before the static block, in textual order, so every list field is
     * still null while the constructor runs. That is harmless only because the constructor reads
     * none of them.
     */
    public static final SdkClassNames INSTANCE = new SdkClassNames();
    /**
     * Twelve entries, one for each com.google.android.gms.ads constant in this class.
     */
    public static final List<String> AD_CLASS_NAMES;
    /**
     * These are compile-time constants, so classes that read them inline the literal when they are
     * compiled; a change here reaches them only after they are recompiled.
     */
    public static final String AD_LISTENER_CLASS = "com.google.android.gms.ads.AdListener";
    public static final String AD_REQUEST_CLASS = "com.google.android.gms.ads.AdRequest";
    public static final String AD_SIZE_CLASS = "com.google.android.gms.ads.AdSize";
    public static final String AD_VIEW_CLASS = "com.google.android.gms.ads.AdView";
    /**
     * Appears in no list other than APPSFLYER_CLASS_NAMES, where it is the second entry.
     */
    public static final String AF_AD_REVENUE_DATA_CLASS = "com.appsflyer.AFAdRevenueData";
    public static final String APPLOVIN_SDK_CLASS = "com.applovin.sdk.AppLovinSdk";
    public static final List<String> APPLOVIN_CLASS_NAMES;
    public static final String APPSFLYER_LIB_CLASS = "com.appsflyer.AppsFlyerLib";
    public static final List<String> APPSFLYER_CLASS_NAMES;
    public static final List<String> BILLING_CLASS_NAMES;
    public static final String BILLING_CLIENT_CLASS = "com.android.billingclient.api.BillingClient";
    public static final String FIREBASE_ANALYTICS_CLASS = "com.google.firebase.analytics.FirebaseAnalytics";
    public static final List<String> FIREBASE_ANALYTICS_CLASS_NAMES;
    public static final String FIREBASE_KTX_CLASS = "com.google.firebase.ktx.Firebase";
    public static final String FIREBASE_MESSAGING_CLASS = "com.google.firebase.messaging.FirebaseMessaging";
    public static final List<String> FIREBASE_MESSAGING_CLASS_NAMES;
    public static final String FIREBASE_REMOTE_CONFIG_CLASS = "com.google.firebase.remoteconfig.FirebaseRemoteConfig";
    public static final List<String> FIREBASE_REMOTE_CONFIG_CLASS_NAMES;
    /**
     * Listed only in FIREBASE_REMOTE_CONFIG_CLASS_NAMES, after the shared ktx name and the
     * remote-config class.
     */
    public static final String FIREBASE_REMOTE_CONFIG_SETTINGS_CLASS = "com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings";
    public static final String FULL_SCREEN_CONTENT_CALLBACK_CLASS = "com.google.android.gms.ads.FullScreenContentCallback";
    public static final List<String> GAMES_CLASS_NAMES;
    public static final String GAMES_SIGN_IN_CLIENT_CLASS = "com.google.android.gms.games.GamesSignInClient";
    public static final String INTERSTITIAL_AD_CLASS = "com.google.android.gms.ads.interstitial.InterstitialAd";
    public static final String INTERSTITIAL_AD_LOAD_CALLBACK_CLASS = "com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback";
    public static final List<String> LEVEL_PLAY_CLASS_NAMES;
    public static final String LEVEL_PLAY_CLASS = "com.unity3d.mediation.LevelPlay";
    public static final String LEVEL_PLAY_IMPRESSION_DATA_CLASS = "com.unity3d.mediation.impression.LevelPlayImpressionData";
    public static final String LOAD_AD_ERROR_CLASS = "com.google.android.gms.ads.LoadAdError";
    /**
     * Unlike its neighbours, this value is a class name followed by a dot and a method name, so it
     * does not name a class by itself.
     */
    public static final String LOAD_CONSENT_FORM_METHOD = "com.google.android.ump.UserMessagingPlatform.loadAndShowConsentFormIfRequired";
    public static final List<String> LOAD_CONSENT_FORM_METHOD_NAMES;
    public static final String MOBILE_ADS_CLASS = "com.google.android.gms.ads.MobileAds";
    public static final List<String> MYKET_CLASS_NAMES;
    public static final String MYKET_IAB_HELPER_CLASS = "ir.myket.billingclient.IabHelper";
    public static final String ON_PAID_EVENT_LISTENER_CLASS = "com.google.android.gms.ads.OnPaidEventListener";
    public static final String PLAY_GAMES_CLASS = "com.google.android.gms.games.PlayGames";
    public static final List<String> POOLAKEY_CLASS_NAMES;
    public static final String POOLAKEY_PAYMENT_CLASS = "ir.cafebazaar.poolakey.Payment";
    public static final String REVIEW_INFO_CLASS = "com.google.android.play.core.review.ReviewInfo";
    public static final List<String> REVIEW_CLASS_NAMES;
    public static final String REVIEW_MANAGER_FACTORY_CLASS = "com.google.android.play.core.review.ReviewManagerFactory";
    public static final String REWARDED_AD_CLASS = "com.google.android.gms.ads.rewarded.RewardedAd";
    public static final String REWARDED_AD_LOAD_CALLBACK_CLASS = "com.google.android.gms.ads.rewarded.RewardedAdLoadCallback";
    public static final String SNAPSHOTS_CLIENT_CLASS = "com.google.android.gms.games.SnapshotsClient";
    public static final String SNAPSHOT_CLASS = "com.google.android.gms.games.snapshot.Snapshot";
    public static final String TAPSELL_AD_STATE_LISTENER_CLASS = "ir.tapsell.mediation.ad.AdStateListener";
    public static final List<String> TAPSELL_CLASS_NAMES;
    public static final String TAPSELL_CLASS = "ir.tapsell.mediation.Tapsell";
    /**
     * Sits in a different package from the other games names, yet it is the last entry of
     * GAMES_CLASS_NAMES.
     */
    public static final String TASK_CLASS = "com.google.android.gms.tasks.Task";
    public static final String TENJIN_SDK_CLASS = "com.tenjin.android.TenjinSDK";
    public static final List<String> TENJIN_CLASS_NAMES;
    public static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";
    public static final String USER_MESSAGING_PLATFORM_CLASS = "com.google.android.ump.UserMessagingPlatform";
    public static final List<String> USER_MESSAGING_CLASS_NAMES;
    public static final String YANDEX_METRICA_CLASS = "com.yandex.metrica.YandexMetrica";
    public static final String YANDEX_METRICA_CONFIG_CLASS = "com.yandex.metrica.YandexMetricaConfig";
    public static final List<String> YANDEX_METRICA_CLASS_NAMES;

    static {
        // The lists repeat the string literals instead of referring to the constants above, so
        // editing a constant means changing the matching list entries by hand as well.
        AD_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.google.android.gms.ads.MobileAds", "com.google.android.gms.ads.AdView", "com.google.android.gms.ads.AdRequest", "com.google.android.gms.ads.AdSize", "com.google.android.gms.ads.AdListener", "com.google.android.gms.ads.LoadAdError", "com.google.android.gms.ads.FullScreenContentCallback", "com.google.android.gms.ads.interstitial.InterstitialAd", "com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback", "com.google.android.gms.ads.rewarded.RewardedAd", "com.google.android.gms.ads.rewarded.RewardedAdLoadCallback", "com.google.android.gms.ads.OnPaidEventListener"});
        TAPSELL_CLASS_NAMES = CollectionsKt.listOf(new String[]{"ir.tapsell.mediation.Tapsell", "ir.tapsell.mediation.ad.AdStateListener"});
        // One-element lists use the single-argument listOf, while larger ones pass an array; both
        // keep the names in the order given.
        APPLOVIN_CLASS_NAMES = CollectionsKt.listOf("com.applovin.sdk.AppLovinSdk");
        LEVEL_PLAY_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.unity3d.mediation.LevelPlay", "com.unity3d.mediation.impression.LevelPlayImpressionData"});
        TENJIN_CLASS_NAMES = CollectionsKt.listOf("com.tenjin.android.TenjinSDK");
        FIREBASE_MESSAGING_CLASS_NAMES = CollectionsKt.listOf("com.google.firebase.messaging.FirebaseMessaging");
        FIREBASE_ANALYTICS_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.google.firebase.ktx.Firebase", "com.google.firebase.analytics.FirebaseAnalytics"});
        // Shares its first entry with FIREBASE_ANALYTICS_CLASS_NAMES, so code that merges several
        // groups should expect duplicate names.
        FIREBASE_REMOTE_CONFIG_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.google.firebase.ktx.Firebase", "com.google.firebase.remoteconfig.FirebaseRemoteConfig", "com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings"});
        // Five entries: four from the games package plus TASK_CLASS.
        GAMES_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.google.android.gms.games.GamesSignInClient", "com.google.android.gms.games.PlayGames", "com.google.android.gms.games.SnapshotsClient", "com.google.android.gms.games.snapshot.Snapshot", "com.google.android.gms.tasks.Task"});
        REVIEW_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.google.android.play.core.review.ReviewInfo", "com.google.android.play.core.review.ReviewManagerFactory"});
        YANDEX_METRICA_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.yandex.metrica.YandexMetrica", "com.yandex.metrica.YandexMetricaConfig"});
        BILLING_CLASS_NAMES = CollectionsKt.listOf("com.android.billingclient.api.BillingClient");
        POOLAKEY_CLASS_NAMES = CollectionsKt.listOf("ir.cafebazaar.poolakey.Payment");
        MYKET_CLASS_NAMES = CollectionsKt.listOf("ir.myket.billingclient.IabHelper");
        USER_MESSAGING_CLASS_NAMES = CollectionsKt.listOf("com.google.android.ump.UserMessagingPlatform");
        // Holds the same string as LOAD_CONSENT_FORM_METHOD, a method path rather than a class
        // name.
        LOAD_CONSENT_FORM_METHOD_NAMES = CollectionsKt.listOf("com.google.android.ump.UserMessagingPlatform.loadAndShowConsentFormIfRequired");
        // This is the last assignment in the block, so once class initialisation finishes, every
        // list field is non-null, whichever getter is called first.
        APPSFLYER_CLASS_NAMES = CollectionsKt.listOf(new String[]{"com.appsflyer.AppsFlyerLib", "com.appsflyer.AFAdRevenueData"});
    }

    /**
     * Returns the static list itself, not a copy, so every caller of this getter shares one
     * instance.
     */
    public final List<String> getAdClassNames() {
        return AD_CLASS_NAMES;
    }

    public final List<String> getAppsFlyerClassNames() {
        return APPSFLYER_CLASS_NAMES;
    }

    public final List<String> getApplovinClassNames() {
        return APPLOVIN_CLASS_NAMES;
    }

    public final List<String> getBillingClassNames() {
        return BILLING_CLASS_NAMES;
    }

    public final List<String> getFirebaseAnalyticsClassNames() {
        return FIREBASE_ANALYTICS_CLASS_NAMES;
    }

    public final List<String> getFirebaseMessagingClassNames() {
        return FIREBASE_MESSAGING_CLASS_NAMES;
    }

    public final List<String> getFirebaseRemoteConfigClassNames() {
        return FIREBASE_REMOTE_CONFIG_CLASS_NAMES;
    }

    public final List<String> getGamesClassNames() {
        return GAMES_CLASS_NAMES;
    }

    public final List<String> getLevelPlayClassNames() {
        return LEVEL_PLAY_CLASS_NAMES;
    }

    /**
     * The only getter whose list holds a method path rather than class names.
     */
    public final List<String> getLoadConsentFormMethodNames() {
        return LOAD_CONSENT_FORM_METHOD_NAMES;
    }

    public final List<String> getMyketClassNames() {
        return MYKET_CLASS_NAMES;
    }

    public final List<String> getPoolakeyClassNames() {
        return POOLAKEY_CLASS_NAMES;
    }

    public final List<String> getReviewClassNames() {
        return REVIEW_CLASS_NAMES;
    }

    public final List<String> getTapsellClassNames() {
        return TAPSELL_CLASS_NAMES;
    }

    public final List<String> getTenjinClassNames() {
        return TENJIN_CLASS_NAMES;
    }

    public final List<String> getUserMessagingClassNames() {
        return USER_MESSAGING_CLASS_NAMES;
    }

    /**
     * A new group needs its own assignment in the static block and, if it is to be read through
     * INSTANCE, a getter like this one.
     */
    public final List<String> getYandexMetricaClassNames() {
        return YANDEX_METRICA_CLASS_NAMES;
    }
}
