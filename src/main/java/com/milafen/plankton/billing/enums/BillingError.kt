package com.milafen.plankton.billing.enums

/**
 * Why a billing call failed. reason and errorCode are sent to Unity and analytics; the Play
 * Billing entries carry the store's response code as their errorCode.
 */
enum class BillingError(val reason: String, val errorCode: String) {
    /**
     * Entries down to FAILED_TO_OPEN_BAZAAR_BILLING_SCREEN use text codes, so fromResponseCode
     * never returns them.
     */
    CLIENT_NOT_READY("Billing client is not ready", "client_not_ready"),
    MISSING_DEPENDENCIES("Billing dependencies or config are missing", "missing_dependencies"),
    SKU_NOT_FOUND("Sku not found", "sku_not_found"),
    PURCHASE_PENDING("Purchase is pending", "purchase_pending"),
    PURCHASE_UNSPECIFIED("Purchase state is unspecified", "purchase_unspecified"),
    PURCHASE_NULL("Purchase not found", "purchase_null"),
    MISSING_BAZAAR_PURCHASE_PARAMETER("Missing parameter for Bazaar purchase", "missing_bazaar_purchase_parameter"),
    FAILED_TO_OPEN_BAZAAR_BILLING_SCREEN("Failed to open Bazaar billing screen", "failed_to_open_bazaar_billing_screen"),

    // Play Billing response codes
    SERVICE_TIMEOUT("Service timeout", "-3"),
    FEATURE_NOT_SUPPORTED("Feature not supported", "-2"),
    SERVICE_DISCONNECTED("Service disconnected", "-1"),
    USER_CANCELED("User canceled", "1"),
    SERVICE_UNAVAILABLE("Service unavailable", "2"),
    BILLING_UNAVAILABLE("Billing unavailable", "3"),
    ITEM_UNAVAILABLE("Item unavailable", "4"),
    DEVELOPER_ERROR("Developer error", "5"),
    ERROR("Error", "6"),
    ITEM_ALREADY_OWNED("Item already owned", "7"),
    ITEM_NOT_OWNED("Item not owned", "8"),
    /**
     * Codes 9 to 11 are not listed, so fromResponseCode maps them to UNKNOWN.
     */
    NETWORK_ERROR("Network error", "12"),
    /**
     * Its code is not numeric, so UNKNOWN is reached only as the fallback.
     */
    UNKNOWN("Unknown error", "unknown");

    /**
     * For example, fromResponseCode(7) gives ITEM_ALREADY_OWNED, and 0 gives UNKNOWN because no
     * entry has code "0".
     */
    companion object {
        /** Maps a Play Billing response code; a code not listed above gives UNKNOWN. */
        fun fromResponseCode(responseCode: Int): BillingError =
            entries.firstOrNull { it.errorCode == responseCode.toString() } ?: UNKNOWN
    }
}
