package com.milafen.plankton.billing.enums

/**
 * State of a purchase as reported to Unity (sent in lower case, e.g. "purchased").
 */
enum class PurchaseStatus {
    Purchased,
    Pending,
    Failed,
    /**
     * Lower-cased for Unity, this entry goes out as "acked".
     */
    Acked
}
