// Stand-in for Poolakey's callback DSL classes (connection, purchase, consume, query, sku details).
package ir.cafebazaar.poolakey.callback

import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.SkuDetails

class ConnectionCallback {
    internal var connectionSucceed: () -> Unit = {}
    fun connectionSucceed(block: () -> Unit) { connectionSucceed = block }
    /**
     * This setter, along with disconnected, failedToBeginFlow, purchaseFailed, queryFailed and
     * getSkuDetailsFailed, drops its block here, so the block never runs; Poolakey calls such
     * blocks on errors.
     */
    fun connectionFailed(block: (Throwable) -> Unit) {}
    fun disconnected(block: () -> Unit) {}
}

class PurchaseCallback {
    internal var purchaseFlowBegan: () -> Unit = {}
    internal var purchaseSucceed: (PurchaseInfo) -> Unit = {}
    internal var purchaseCanceled: () -> Unit = {}
    fun purchaseFlowBegan(block: () -> Unit) { purchaseFlowBegan = block }
    fun failedToBeginFlow(block: (Throwable) -> Unit) {}
    fun purchaseSucceed(block: (PurchaseInfo) -> Unit) { purchaseSucceed = block }
    fun purchaseCanceled(block: () -> Unit) { purchaseCanceled = block }
    fun purchaseFailed(block: (Throwable) -> Unit) {}
}

class ConsumeCallback {
    internal var consumeSucceed: () -> Unit = {}
    internal var consumeFailed: (Throwable) -> Unit = {}
    fun consumeSucceed(block: () -> Unit) { consumeSucceed = block }
    fun consumeFailed(block: (Throwable) -> Unit) { consumeFailed = block }
}

class PurchaseQueryCallback {
    internal var querySucceed: (List<PurchaseInfo>) -> Unit = {}
    fun querySucceed(block: (List<PurchaseInfo>) -> Unit) { querySucceed = block }
    fun queryFailed(block: (Throwable) -> Unit) {}
}

class GetSkuDetailsCallback {
    internal var getSkuDetailsSucceed: (List<SkuDetails>) -> Unit = {}
    fun getSkuDetailsSucceed(block: (List<SkuDetails>) -> Unit) { getSkuDetailsSucceed = block }
    fun getSkuDetailsFailed(block: (Throwable) -> Unit) {}
}
