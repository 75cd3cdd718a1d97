/*
 * Passes SDK events to Unity by calling UnityPlayer.UnitySendMessage on the game object "Plankton"
 * with a method name and a string payload. Each nested object covers one area: consent, remote
 * config, auth, FCM or ads. Most of their methods build a JSON map with JsonHelper, though some
 * send bare strings. All of them go through sendMessage, the single exit point.
 */
package com.milafen.plankton.internal.unity

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.PlanktonUtils.toLowerName
import com.milafen.plankton.ads.data.AdActionType
import com.milafen.plankton.ads.data.AdMobILRD
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.data.AppLovinILRD
import com.milafen.plankton.ads.data.LevelPlayILRD
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import com.google.android.ump.FormError
import com.unity3d.player.UnityPlayer

internal object UnityMessenger {

    private const val TAG = "UnityMessaging"

    /**
     * Callers with no payload rely on the default, so Unity receives an empty string.
     */
    fun sendMessage(methodName: String, message: String = "") {
        // Forwarded log messages are not logged again
        if (methodName != "OnLogReceived") {
            Logger.debug(TAG, "unitySendMessage -> $methodName $message")
        }

        // When PlanktonUtils.isUnityPresent is false, the Unity call is skipped and the event
        // reaches at most the debug log.
        if (PlanktonUtils.isUnityPresent) {
            UnityPlayer.UnitySendMessage(
                "Plankton",
                methodName,
                message
            )
        }
    }

    object ConsentEvents {
        fun onRequestConsentInfoUpdateResult(success: Boolean, error: FormError? = null) {
            sendMessage("OnRequestConsentInfoUpdateResult", buildConsentMessage(success, error))
        }

        fun onConsentFormDismissed(success: Boolean, error: FormError?) {
            sendMessage("OnConsentFormDismissed", buildConsentMessage(success, error))
        }

        /**
         * Without an error, both error fields are null, and their form in the JSON is left to
         * JsonHelper.
         */
        fun buildConsentMessage(success: Boolean, error: FormError?): String {
            return JsonHelper.toJson(
                mapOf(
                    "success" to success,
                    "error_message" to error?.message,
                    "error_code" to error?.errorCode,
                )
            )
        }
    }

    object RemoteConfigEvents {
        /**
         * The fetched data is forwarded unchanged, not wrapped in a JSON object.
         */
        fun onRemoteConfigFetched(data: String) {
            sendMessage("OnRemoteConfigFetched", data)
        }

        fun onRemoteConfigFetchFailed() {
            sendMessage("OnRemoteConfigFetchFailed")
        }
    }

    object AuthEvents {
        fun onSaveResult(success: Boolean) {
            // The payload is the bare text "true" or "false", while onSignOutResult wraps its flag
            // in a JSON object.
            sendMessage("OnSaveResult", success.toString())
        }

        fun onLoadResult(loadedData: String) {
            sendMessage("OnLoadResult", loadedData)
        }

        fun onSignInResult(success: Boolean) {
            sendMessage("OnSignInResult", success.toString())
        }

        fun onSignOutResult(success: Boolean) {
            sendMessage(
                "OnSignOutResult",
                JsonHelper.toJson(mapOf("success" to success))
            )
        }

        /**
         * orEmpty turns a null auth code into "", so the androidAuthCode field is always a string.
         */
        fun onServerSideParamsResult(success: Boolean, androidAuthCode: String? = "") {
            sendMessage(
                "OnServerSideParamsResult",
                JsonHelper.toJson(
                    mapOf(
                        "success" to success,
                        "androidAuthCode" to androidAuthCode.orEmpty()
                    )
                )
            )
        }

        /**
         * Only displayName is passed through orEmpty, so a null playerId reaches JsonHelper as
         * null while a null displayName becomes "".
         */
        fun onPlayerInfoResult(success: Boolean, playerId: String? = "", displayName: String? = "") {
            sendMessage(
                "OnPlayerInfoResult",
                JsonHelper.toJson(
                    mapOf(
                        "success" to success,
                        "playerId" to playerId,
                        "displayName" to displayName.orEmpty()
                    )
                )
            )
        }

    }

    object FcmEvents {
        /**
         * A null token is sent as "" because of orEmpty.
         */
        fun onFcmTokenReceived(success: Boolean, token: String? = "") {
            sendMessage(
                "OnFcmTokenReceived",
                JsonHelper.toJson(
                    mapOf(
                        "success" to success,
                        "token" to token.orEmpty()
                    )
                )
            )
        }

        /**
         * Title and body are passed as they come, null included, with no defaults applied.
         */
        fun onFcmMessageReceived(title: String?, body: String?) {
            sendMessage(
                "OnFcmMessageReceived",
                JsonHelper.toJson(
                    mapOf(
                        "title" to title,
                        "body" to body
                    )
                )
            )
        }
    }

    object AdEvents {
        fun onAdInitialized() {
            sendMessage("OnAdInitialized")
        }

        fun onAdMobImpressionRevenue(ilrd: AdMobILRD) {
            // The whole revenue object is serialized by JsonHelper, so its fields decide the JSON
            // shape, as in the two methods below.
            sendMessage("OnAdMobImpressionRevenue", JsonHelper.toJson(ilrd))
        }

        fun onAppLovinMaxImpressionRevenue(ilrd: AppLovinILRD) {
            sendMessage("OnAppLovinMaxImpressionRevenue", JsonHelper.toJson(ilrd))
        }

        fun onLevelPlayImpressionRevenue(ilrd: LevelPlayILRD) {
            sendMessage("OnLevelPlayImpressionRevenue", JsonHelper.toJson(ilrd))
        }

        /**
         * The ad type goes through toLowerName and the action through its value property, so Unity
         * receives plain strings, not enum names.
         */
        fun onAdAction(type: AdType, action: AdActionType, provider: String, placement: String) {
            sendMessage(
                "OnAdAction",
                JsonHelper.toJson(
                    mapOf(
                        "type" to type.toLowerName(),
                        "action" to action.value,
                        "provider" to provider,
                        "placement" to placement
                    )
                )
            )
        }

        /**
         * Both flags become the strings "true" and "false", not JSON booleans. For example,
         * displayed true and rewarded false give displayed as "true" and reward_earned as "false".
         */
        fun onAdClosed(displayed: Boolean, rewarded: Boolean) {
            val displayedStr = if (displayed) {
                "true"
            } else {
                "false"
            }

            val rewardStr = if (rewarded) {
                "true"
            } else {
                "false"
            }

            val key1 = "displayed"
            val key2 = "reward_earned"

            sendMessage(
                "OnAdClosed",
                JsonHelper.toJson(
                    mapOf(
                        key1 to displayedStr,
                        key2 to rewardStr
                    )
                )
            )
        }
    }
}
