/*
 * Collects shared string constants: a plugin name, lowercase true and false text, and a set of
 * On-prefixed event names. The events cover ad revenue, ad actions and closing, consent, FCM
 * tokens and messages, billing, remote config, app rating, sign-in, saving and loading, player
 * info, logs and analytics startup. The fields are static, so callers read them without an
 * instance.
 */
package com.milafen.plankton.internal.unity;

public final class UnityMessages {

    /**
     * Written in lowercase, the same text String.valueOf(boolean) produces, so a boolean turned to
     * a string compares equal to one of these two.
     */
    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";
    public static final String PLUGIN_NAME = "Plankton";
    /**
     * There is one revenue event name for each ad source (AdMob, AppLovin MAX, LevelPlay), so a
     * receiver can tell by name alone which source reported an impression.
     */
    public static final String ON_ADMOB_IMPRESSION_REVENUE = "OnAdMobImpressionRevenue";
    public static final String ON_APPLOVIN_MAX_IMPRESSION_REVENUE = "OnAppLovinMaxImpressionRevenue";
    public static final String ON_LEVELPLAY_IMPRESSION_REVENUE = "OnLevelPlayImpressionRevenue";
    public static final String ON_REQUEST_CONSENT_INFO_UPDATE_RESULT = "OnRequestConsentInfoUpdateResult";
    public static final String ON_CONSENT_FORM_DISMISSED = "OnConsentFormDismissed";
    public static final String ON_FCM_NEW_TOKEN = "OnFcmNewToken";
    public static final String ON_FCM_MESSAGE_RECEIVED = "OnFcmMessageReceived";
    public static final String ON_FCM_TOKEN_RECEIVED = "OnFcmTokenReceived";
    public static final String ON_GAME_ANALYTICS_INITIALIZED = "OnGameAnalyticsInitialized";
    public static final String ON_BILLING_INITIALIZATION_RESULT = "OnBillingInitializationResult";
    public static final String ON_CONSUME_OR_ACKNOWLEDGE_RESULT = "OnConsumeOrAcknowledgeResult";
    public static final String ON_PURCHASES_RESULT = "OnPurchasesResult";
    public static final String ON_SKU_DETAILS_RESULT = "OnSkuDetailsResult";
    public static final String ON_PURCHASE_RESULT = "OnPurchaseResult";
    public static final String ON_REMOTE_CONFIG_FETCH_FAILED = "OnRemoteConfigFetchFailed";
    public static final String ON_REMOTE_CONFIG_FETCHED = "OnRemoteConfigFetched";
    public static final String ON_RATE_APP_RESULT = "OnRateAppResult";
    public static final String ON_SIGN_OUT_RESULT = "OnSignOutResult";
    public static final String ON_SAVE_RESULT = "OnSaveResult";
    public static final String ON_LOAD_RESULT = "OnLoadResult";
    public static final String ON_SERVER_SIDE_PARAMS_RESULT = "OnServerSideParamsResult";
    public static final String ON_PLAYER_INFO_RESULT = "OnPlayerInfoResult";
    public static final String ON_SIGN_IN_RESULT = "OnSignInResult";
    public static final String ON_AD_ACTION = "OnAdAction";
    public static final String ON_AD_CLOSED = "OnAdClosed";
    public static final String ON_LOG_RECEIVED = "OnLogReceived";
    public static final String ON_AD_INITIALIZED = "OnAdInitialized";
    /**
     * The class holds no instance state; this single object only exposes the constants through an
     * instance, and the static fields work without it.
     */
    public static final UnityMessages INSTANCE = new UnityMessages();

}
