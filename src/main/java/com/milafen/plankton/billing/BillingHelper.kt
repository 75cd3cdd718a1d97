/*
 * Keeps the state of the one purchase in progress and turns billing outcomes into JSON messages
 * sent through UnityMessenger and analytics events logged to the FIREBASE destination. The
 * PurchaseInfo lives in currentPurchaseInfo and is mirrored under ONGOING_PURCHASE_INFO_KEY in
 * shared preferences, and every setter writes both. The event methods read whatever purchase info
 * is stored when they run. logPurchaseRequest clears that info, so it must be stored after the
 * request is logged if later flow and final-result events are to carry the order id, price and
 * product. Initialization, purchase-list and product-detail results are sent by their own methods
 * without touching this state.
 */
package com.milafen.plankton.billing

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.PlanktonAnalytics
import com.milafen.plankton.billing.data.ProductDetail
import com.milafen.plankton.billing.data.PurchaseInfo
import com.milafen.plankton.billing.data.PurchaseItem
import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.billing.enums.PurchaseStatus
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.SharedPrefHelper
import com.milafen.plankton.internal.manager.RuntimeInfoManager
import com.milafen.plankton.internal.unity.UnityMessenger
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class BillingHelper @Inject constructor(
    private val planktonAnalytics: PlanktonAnalytics,
    private val sharedPrefHelper: SharedPrefHelper,
    private val runtimeInfoManager: RuntimeInfoManager
) {

    companion object {
        const val BILLING_PROVIDER_KEY = "billing_provider"
        const val UNKNOWN_VALUE = "Unknown"
        /**
         * Shared-preferences key for the ongoing PurchaseInfo; init, every setter and
         * clearPurchaseInfo all read or write under it, so changing it orphans a purchase saved by
         * an earlier run.
         */
        const val ONGOING_PURCHASE_INFO_KEY = "OngoingPurchaseInfo"

        /**
         * Event names passed to planktonAnalytics.logEvent together with the FIREBASE destination.
         */
        const val REVENUE_EVENT = "plankton_revenue"
        const val PURCHASE_REQUEST_EVENT = "plankton_purchase_request"
        const val PURCHASE_FLOW_START_EVENT = "plankton_purchase_flow_start"
        const val PURCHASE_FLOW_RESULT_EVENT = "plankton_purchase_flow_result"
        const val PURCHASE_FINAL_RESULT_EVENT = "plankton_purchase_final_result"

        // Reused strings
        const val SUCCESS_KEY = "success"
        const val ALREADY_OWNED_KEY = "already_owned"
        const val REASON_KEY = "reason"
        const val ORDER_ID_KEY = "order_id"
        const val STATUS_KEY = "status"
        const val TOKEN_KEY = "token"
        const val SKU_KEY = "sku"
        const val ANDROID_SIGNATURE_KEY = "androidSignature"
        const val INTERNET_KEY = "internet"
        const val PAYLOAD_KEY = "payload"
        const val OBFUSCATED_ACCOUNT_ID_KEY = "obfuscated_account_id"
        const val OBFUSCATED_PROFILE_ID_KEY = "obfuscated_profile_id"
        const val FAILURE_REASON_KEY = "failureReason"
        const val ERROR_CODE_KEY = "errorCode"
        const val FIREBASE = "firebase"
    }

    /**
     * Null whenever no purchase is in progress; it is assigned only in init, the store, update and
     * clear methods, and setOrderId, and each of them also persists the new value.
     */
    private var currentPurchaseInfo: PurchaseInfo?

    init {
        // Restores a purchase saved by an earlier run, so its order id, price and product are
        // still available to result events sent after a restart.
        val ongoingPurchaseInfo =
            sharedPrefHelper.getObject(ONGOING_PURCHASE_INFO_KEY, PurchaseInfo::class.java)
        sharedPrefHelper.putObject(ONGOING_PURCHASE_INFO_KEY, ongoingPurchaseInfo)
        currentPurchaseInfo = ongoingPurchaseInfo
    }

    /**
     * Null when no purchase is stored or when the stored info has no product id.
     */
    val currentSku get() = currentPurchaseInfo?.productId

    private fun mapToJson(map: Map<String, Any>): String = JsonHelper.toJson(map)

    /**
     * success is written as the string "true" or "false", not as a boolean; for example,
     * createResultJson(false, "result") gives success "false" and an empty result list.
     */
    private fun createResultJson(
        success: Boolean,
        key: String,
        list: List<Map<String, Any>> = emptyList()
    ): String {
        val map = mapOf(SUCCESS_KEY to if (success) "true" else "false", key to list)
        return JsonHelper.toJson(map)
    }

    /**
     * On success the stored purchase fields are added; on failure only the error reason is added.
     * success=false with a null error yields just success=false, and so does success=true with no
     * stored purchase.
     */
    private fun buildEventParams(
        success: Boolean,
        error: BillingError? = null
    ): MutableMap<String, Serializable> {
        val map: MutableMap<String, Serializable> = mutableMapOf(SUCCESS_KEY to success)
        if (success) {
            currentPurchaseInfo?.let {
                return map.apply { putAll(it.toMap()) }
            }
        } else {
            error?.let {
                map.apply { put(REASON_KEY, error.reason) }
                return map
            }
        }
        return map
    }

    /**
     * Same effect as storePurchaseInfo but takes only a non-null value; the preference is written
     * before the field.
     */
    fun updatePurchaseInfo(purchaseInfo: PurchaseInfo) {
        sharedPrefHelper.putObject(ONGOING_PURCHASE_INFO_KEY, purchaseInfo)
        currentPurchaseInfo = purchaseInfo
    }

    /**
     * Passing null has the same effect as clearPurchaseInfo.
     */
    fun storePurchaseInfo(purchaseInfo: PurchaseInfo?) {
        sharedPrefHelper.putObject(ONGOING_PURCHASE_INFO_KEY, purchaseInfo)
        currentPurchaseInfo = purchaseInfo
    }

    fun clearPurchaseInfo() {
        sharedPrefHelper.putObject(ONGOING_PURCHASE_INFO_KEY, null)
        currentPurchaseInfo = null
    }

    /**
     * With no stored purchase, the copy yields null, so the order id is dropped and null is
     * persisted again.
     */
    fun setOrderId(orderId: String) {
        currentPurchaseInfo = currentPurchaseInfo?.copy(orderId = orderId)
        sharedPrefHelper.putObject(ONGOING_PURCHASE_INFO_KEY, currentPurchaseInfo)
    }

    /**
     * Every message carries all six base keys, and the defaulted ones are empty strings;
     * failureReason and errorCode are added only for Failed, with null turned into "".
     */
    private fun sendPurchaseResultMessage(
        status: PurchaseStatus,
        purchaseToken: String = "",
        signature: String = "",
        payload: String = "",
        obfuscatedAccountId: String = "",
        obfuscatedProfileId: String = "",
        failureReason: String? = null,
        errorCode: String? = null
    ) {
        val map = mutableMapOf(
            STATUS_KEY to with(PlanktonUtils) { status.toLowerName() },
            TOKEN_KEY to purchaseToken,
            ANDROID_SIGNATURE_KEY to signature,
            OBFUSCATED_PROFILE_ID_KEY to obfuscatedProfileId,
            OBFUSCATED_ACCOUNT_ID_KEY to obfuscatedAccountId,
            PAYLOAD_KEY to payload
        )
        if (status == PurchaseStatus.Failed) {
            map.putAll(
                mutableMapOf(
                    FAILURE_REASON_KEY to (failureReason ?: ""),
                    ERROR_CODE_KEY to (errorCode ?: "")
                )
            )
        }
        UnityMessenger.sendMessage("OnPurchaseResult", JsonHelper.toJson(map))
    }

    /**
     * Unlike createResultJson, success here is sent as a JSON boolean.
     */
    fun notifyInitializationResult(success: Boolean) {
        UnityMessenger.sendMessage(
            "OnBillingInitializationResult",
            JsonHelper.toJson(mapOf(SUCCESS_KEY to success))
        )
    }

    /**
     * purchaseToken may be null and is passed into the JSON map as it is.
     */
    fun sendConsumeOrAcknowledgeResult(success: Boolean, purchaseToken: String?) {
        UnityMessenger.sendMessage(
            "OnConsumeOrAcknowledgeResult",
            JsonHelper.toJson(mapOf(SUCCESS_KEY to success, TOKEN_KEY to purchaseToken))
        )
    }

    fun sendPurchasesResult(success: Boolean, result: List<PurchaseItem> = emptyList()) {
        UnityMessenger.sendMessage(
            "OnPurchasesResult",
            createResultJson(success, "result", result.map { it.toMap() })
        )
    }

    fun sendSkuDetailsResult(success: Boolean, result: List<ProductDetail> = emptyList()) {
        UnityMessenger.sendMessage(
            "OnSkuDetailsResult",
            createResultJson(success, "result", result.map { it.toMap() })
        )
    }

    /**
     * Each missing field is reported as "Unknown" rather than left out, so a revenue event is
     * still logged when no purchase info is stored.
     */
    private fun logRevenue(billingProvider: String) {
        val currency: Serializable = currentPurchaseInfo?.currency ?: UNKNOWN_VALUE
        val price: Serializable = currentPurchaseInfo?.price ?: UNKNOWN_VALUE
        val skuDetails: Serializable = currentPurchaseInfo?.productId ?: UNKNOWN_VALUE
        planktonAnalytics.logEvent(
            FIREBASE, REVENUE_EVENT, mapOf(
                "currency" to currency,
                "value" to price,
                SKU_KEY to skuDetails,
                INTERNET_KEY to runtimeInfoManager.internetState.toString(),
                BILLING_PROVIDER_KEY to billingProvider
            )
        )
    }

    /**
     * extra is added after the base parameters, so any key it shares with them, such as order_id
     * from the purchase info, takes the extra's value.
     */
    private fun logPurchaseEvent(
        eventName: String,
        success: Boolean,
        error: BillingError? = null,
        extra: Map<String, Serializable>? = null,
        billingProvider: String
    ) {
        buildEventParams(success, error).apply {
            extra?.let {
                putAll(it)
                put(BILLING_PROVIDER_KEY, billingProvider)
            }
        }.let { params ->
            planktonAnalytics.logEvent(FIREBASE, eventName, params)
        }
    }

    fun logPurchaseRequest(success: Boolean, error: BillingError? = null, iabStore: String) {
        // Clearing comes first, so a new request never inherits the previous purchase, and this
        // request's event cannot carry purchase fields.
        clearPurchaseInfo()
        if (!success) {
            sendPurchaseResultMessage(
                PurchaseStatus.Failed,
                failureReason = error?.reason,
                errorCode = error?.errorCode
            )
        }
        logPurchaseEvent(PURCHASE_REQUEST_EVENT, success, error, billingProvider = iabStore)
    }

    fun logPurchaseFlowStart(success: Boolean, error: BillingError? = null, iabStore: String) {
        if (!success) {
            sendPurchaseResultMessage(
                PurchaseStatus.Failed,
                failureReason = error?.reason,
                errorCode = error?.errorCode
            )
        }
        logPurchaseEvent(PURCHASE_FLOW_START_EVENT, success, error, billingProvider = iabStore)
    }

    fun logPurchaseFlowResult(
        status: PurchaseStatus,
        error: BillingError? = null,
        purchaseToken: String = "",
        signature: String = "",
        payload: String = "",
        obfuscatedAccountId: String = "",
        obfuscatedProfileId: String = "",
        iabStore: String
    ) {
        // Only Purchased counts as success; every other status is logged as a failed flow result.
        val success = status == PurchaseStatus.Purchased
        val extras = mutableMapOf<String, Serializable>().apply {
            currentPurchaseInfo?.orderId?.let { put(ORDER_ID_KEY, it) }
            // A successful purchase without a token is reported as already owned
            if (success) {
                put(ALREADY_OWNED_KEY, purchaseToken.isEmpty())
            }
        }

        // Unlike the request and flow-start steps, a result message is sent for every status, and
        // failure details are added only when the status is Failed.
        sendPurchaseResultMessage(
            status,
            purchaseToken,
            signature,
            payload,
            obfuscatedAccountId,
            obfuscatedProfileId,
            error?.reason,
            error?.errorCode
        )
        logPurchaseEvent(PURCHASE_FLOW_RESULT_EVENT, success, error, extras, billingProvider = iabStore)
    }

    fun logPurchaseFinalResult(success: Boolean, purchaseToken: String, error: BillingError? = null, iabStore: String) {
        // The consume or acknowledge result is sent on both success and failure; revenue is logged
        // only on success, using the purchase info that is still stored.
        sendConsumeOrAcknowledgeResult(success, purchaseToken)
        if (success) {
            logRevenue(billingProvider = iabStore)
        }

        // The purchase info is not cleared here; it stays stored until the next logPurchaseRequest
        // or an explicit clear.
        val extras = mutableMapOf<String, Serializable>().apply {
            currentPurchaseInfo?.orderId?.let { put(ORDER_ID_KEY, it) }
        }
        logPurchaseEvent(PURCHASE_FINAL_RESULT_EVENT, success, error, extras, billingProvider = iabStore)
    }
}
