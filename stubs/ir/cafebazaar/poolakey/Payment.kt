// Stand-in for Cafe Bazaar's Poolakey Payment client, Connection and ConnectionState.
package ir.cafebazaar.poolakey

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.ConsumeCallback
import ir.cafebazaar.poolakey.callback.GetSkuDetailsCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.PurchaseState
import ir.cafebazaar.poolakey.entity.SkuDetails
import ir.cafebazaar.poolakey.request.PurchaseRequest
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Answers unpaid: connects, lists the products a test put in [testProducts] (prices in Toman),
 * owns nothing, and a purchase ends canceled unless a test sets [testPurchaseSucceeds].
 */
class Payment(context: Context, configuration: PaymentConfiguration) {

    private val main = Handler(Looper.getMainLooper())

    /**
     * Always connects on a later main-loop turn and never reports a failure or disconnection,
     * whereas Poolakey connects to the store's service and can report both.
     */
    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val connectionCallback = ConnectionCallback().apply(callback)
        val connection = object : Connection {
            override var state: ConnectionState = ConnectionState.Disconnected
        }
        main.post {
            connection.state = ConnectionState.Connected
            connectionCallback.connectionSucceed.invoke()
        }
        return connection
    }

    /**
     * No store purchase screen opens and the registry is unused; testPurchaseSucceeds decides the
     * outcome, where Poolakey reports what the user did.
     */
    fun purchaseProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: (PurchaseCallback) -> Unit) {
        val purchaseCallback = PurchaseCallback().also(callback)
        main.post {
            purchaseCallback.purchaseFlowBegan.invoke()
            if (testPurchaseSucceeds) {
                val info = PurchaseInfo("order-${++purchaseCount}", "token-${request.productId}-$purchaseCount",
                    request.payload.orEmpty(), request.productId, PurchaseState.PURCHASED)
                ownedPurchases.add(info)
                purchaseCallback.purchaseSucceed.invoke(info)
            } else {
                purchaseCallback.purchaseCanceled.invoke()
            }
        }
    }

    fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) {
        val consumeCallback = ConsumeCallback().apply(callback)
        val consumed = ownedPurchases.removeIf { it.purchaseToken == purchaseToken }
        main.post {
            if (consumed) consumeCallback.consumeSucceed.invoke()
            else consumeCallback.consumeFailed.invoke(IllegalStateException("Purchase not found: $purchaseToken"))
        }
    }

    fun getPurchasedProducts(callback: PurchaseQueryCallback.() -> Unit) {
        val queryCallback = PurchaseQueryCallback().apply(callback)
        val owned = ownedPurchases.toList()
        main.post { queryCallback.querySucceed.invoke(owned) }
    }

    /**
     * Only ids found in testProducts are listed, priced in Toman from that map, while Poolakey
     * asks the store for the details.
     */
    fun getInAppSkuDetails(skuIds: List<String>, callback: GetSkuDetailsCallback.() -> Unit) {
        val skuCallback = GetSkuDetailsCallback().apply(callback)
        val details = skuIds.mapNotNull { id ->
            testProducts[id]?.let { SkuDetails(id, "inapp", String.format(Locale.US, "%,.0f Toman", it), id, id) }
        }
        main.post { skuCallback.getSkuDetailsSucceed.invoke(details) }
    }

    companion object {
        /** Test hook: product id -> price (Toman) the store lists. */
        @JvmField val testProducts = LinkedHashMap<String, Double>()
        /** Test hook: when true a purchase ends bought. */
        @JvmStatic var testPurchaseSucceeds = false
        private val ownedPurchases = CopyOnWriteArrayList<PurchaseInfo>()
        private var purchaseCount = 0
    }
}

interface Connection {
    val state: ConnectionState
}

sealed class ConnectionState {
    object Connected : ConnectionState()
    object Disconnected : ConnectionState()
}
