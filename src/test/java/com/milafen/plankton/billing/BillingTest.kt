/*
 * Robolectric tests drive PlanktonBilling through its Unity-facing calls for the Google Play,
 * Bazaar and Myket stores and an unknown store name. They check the JSON messages UnityPlayer
 * receives and the Firebase Analytics events the billing helper logs. Each test resets the store
 * classes' shared test fields, seeds product prices through start, and waits for asynchronous
 * answers with await, which pumps the loopers until enough messages of one name have arrived.
 * Answers are read in arrival order, so a test that repeats a call awaits one more answer than
 * before and indexes the newest. A purchase succeeds only when that store's testPurchaseSucceeds
 * flag is set; otherwise it ends unpaid.
 */
package com.milafen.plankton.billing

import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.milafen.plankton.TestHost
import com.milafen.plankton.billing.bazaar.BazaarClient
import com.milafen.plankton.billing.bazaar.PaymentActivity
import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.billing.enums.PurchaseStatus
import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.internal.exception.InitException
import com.milafen.plankton.internal.helper.PriceParser
import com.milafen.plankton.internal.module.DaggerPlanktonComponent
import com.unity3d.player.UnityPlayer
import ir.cafebazaar.poolakey.Payment
import ir.myket.billingclient.IabHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * Runs as both setup and teardown, so product prices, success flags and recorded messages left
     * by one test never reach the next, whichever test runs first.
     */
    @Before
    @After
    fun resetStores() {
        TestHost.resetStandIns()
        // The Bazaar connection lives in a process-wide object; a new process starts without one.
        BazaarClient.connection = null
        // Clearing payment as well means each Bazaar test starts with neither a connection nor a
        // payment object held over from an earlier test.
        BazaarClient.payment = null
    }

    /**
     * Seeds prices for all three stores before the host is built, so any store name can list
     * product a, and Google Play can also list b. The key defaults to "key" because Bazaar and
     * Myket throw InitException without one; passing null leaves storeKey out of the JSON, since
     * org.json removes a key put with a null value. Returns only after the initialization answer
     * has arrived.
     */
    private fun start(store: String, key: String? = "key"): PlanktonBilling {
        BillingClient.testProducts.putAll(mapOf("a" to 1.99, "b" to 4.99))
        Payment.testProducts["a"] = 12000.0
        IabHelper.testProducts["a"] = 12000.0
        val billing = TestHost.start().billing
        // The events list can also be written from other threads, so it is cleared under its own
        // lock, after TestHost.start, so that only this test's calls count.
        synchronized(FirebaseAnalytics.events) { FirebaseAnalytics.events.clear() }
        billing.initialize(JSONObject().put("storeName", store).put("storeKey", key).toString())
        await("OnBillingInitializationResult")
        return billing
    }

    /** Runs the loopers until Unity got [count] messages of that name; returns them all. */
    private fun await(method: String, count: Int = 1): List<JSONObject> {
        // Polls up to 100 times, settling one round each time, and returns as soon as count
        // messages exist. If they never come, it settles fully once more and returns whatever
        // arrived, so a caller that indexes past the end fails at the index instead of hanging.
        repeat(100) { if (TestHost.messages(method).size >= count) return all(method); TestHost.settle(1) }
        TestHost.settle()
        return all(method)
    }

    /**
     * Each Unity message is a JSON string; parsing it lets tests read fields by name.
     */
    private fun all(method: String) = TestHost.messages(method).map(::JSONObject)

    /** The Firebase events of that name, as their bundles (logged after the Unity message, maybe off the main thread). */
    private fun events(name: String): List<Bundle> {
        // The settle gives late events time to land before the snapshot. The filter keeps logging
        // order, so first and last mean oldest and newest.
        TestHost.settle(3)
        return synchronized(FirebaseAnalytics.events) { FirebaseAnalytics.events.filter { it.key == name }.map { it.value } }
    }

    /**
     * Waits for one more OnPurchasesResult than existed before the call and maps each listed token
     * to its status. It asserts success, so a failed listing stops the test here.
     */
    private fun purchases(billing: PlanktonBilling): Map<String, String> {
        val count = TestHost.messages("OnPurchasesResult").size
        billing.getPurchases()
        val answer = await("OnPurchasesResult", count + 1)[count]
        assertEquals("true", answer.getString("success"))
        val list = answer.getJSONArray("result")
        return (0 until list.length()).associate { list.getJSONObject(it).let { p -> p.getString("token") to p.getString("status") } }
    }

    /** Bazaar opens PaymentActivity with startActivity; Robolectric only records it, so the test creates it. */
    private fun openPaymentActivity(): PaymentActivity {
        // nextStartedActivity hands back the oldest recorded intent not yet read, so each purchase
        // needs its own call.
        val intent = shadowOf(UnityPlayer.currentActivity).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, intent.component!!.className)
        // setup takes the activity through create, start and resume, so it handles the intent as a
        // launched activity would.
        return Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
    }

    /**
     * Reaches into the generated Dagger component for the BillingHelper, so tests can call its
     * logging methods directly while it still holds the state of the earlier purchase. The cast
     * fails if the component is built any other way.
     */
    private fun helper(): BillingHelper =
        (PlanktonInitProvider.getInstance().planktonComponent as DaggerPlanktonComponent.PlanktonComponentImpl)
            .billingHelperProvider.get()

    @Test
    fun googlePlayConnectsAndListsProductsWithTheirPrices() {
        // A null key shows that Google Play needs none, and exactly one successful initialization
        // answer is expected.
        val billing = start("GooglePlay", null)
        assertEquals(listOf(true), all("OnBillingInitializationResult").map { it.getBoolean("success") })

        // The space before "b" is tolerated, and results come back in the order asked: a at index
        // 0 and b, priced 4.99, at index 1.
        billing.getSkuDetails("a, b")
        val details = await("OnSkuDetailsResult").single()
        assertEquals("true", details.getString("success"))
        val list = details.getJSONArray("result")
        assertEquals(2, list.length())
        list.getJSONObject(0).let {
            assertEquals("a", it.getString("sku"))
            assertEquals(1.99, it.getDouble("priceAmount"), 1e-9)
            assertEquals("$1.99", it.getString("priceFormatted"))
            assertEquals("USD", it.getString("priceCurrency"))
        }
        assertEquals(4.99, list.getJSONObject(1).getDouble("priceAmount"), 1e-9)

        // No product found counts as failure even though the store answered OK.
        billing.getSkuDetails("nope")
        assertEquals("false", await("OnSkuDetailsResult", 2)[1].getString("success"))
    }

    @Test
    fun googlePlayUnpaidPurchaseFailsWithTheStoreReason() {
        val billing = start("GooglePlay")
        // Without testPurchaseSucceeds the Google Play flow ends as a user cancel, reported with
        // code "1" and the reason "User canceled".
        billing.purchase("a", true, true, "acc", "prof", "pl")
        val result = await("OnPurchaseResult").single()
        assertEquals("failed", result.getString("status"))
        assertEquals("User canceled", result.getString("failureReason"))
        assertEquals("1", result.getString("errorCode"))
        // The request and flow-start events still log success because the flow did open; only the
        // flow-result event carries the failure.
        assertTrue(events(BillingHelper.PURCHASE_REQUEST_EVENT).single().getBoolean("success"))
        assertTrue(events(BillingHelper.PURCHASE_FLOW_START_EVENT).single().getBoolean("success"))
        events(BillingHelper.PURCHASE_FLOW_RESULT_EVENT).single().let {
            assertFalse(it.getBoolean("success"))
            assertEquals("User canceled", it.getString("reason"))
            assertEquals("GooglePlayBilling", it.getString("billing_provider"))
        }
        // A failed purchase triggers no acknowledge or consume answer and logs no revenue.
        assertTrue(TestHost.messages("OnConsumeOrAcknowledgeResult").isEmpty())
        assertTrue(events(BillingHelper.REVENUE_EVENT).isEmpty())

        // A product the store does not list fails before any flow starts.
        billing.purchase("nope")
        await("OnPurchaseResult", 2)[1].let {
            assertEquals("failed", it.getString("status"))
            assertEquals("sku_not_found", it.getString("errorCode"))
        }

        // Without a current activity the purchase screen can't open, so the flow fails to start.
        UnityPlayer.currentActivity = null
        billing.purchase("a")
        // Each purchase adds one OnPurchaseResult, so the third answer is at index 2.
        assertEquals("failed", await("OnPurchaseResult", 3)[2].getString("status"))
    }

    @Test
    fun googlePlayBoughtPurchaseIsAcknowledgedThenConsumedAndLogsRevenue() {
        val billing = start("GooglePlay")
        BillingClient.testPurchaseSucceeds = true
        billing.purchase("a", true, true, "acc", "prof", "pl")
        val result = await("OnPurchaseResult").single()
        assertEquals("purchased", result.getString("status"))
        assertEquals("acc", result.getString("obfuscated_account_id"))
        assertEquals("prof", result.getString("obfuscated_profile_id"))
        assertFalse(result.has("failureReason"))
        val token = result.getString("token")
        assertTrue(token.isNotEmpty())

        // Acknowledged first, then consumed, both with the purchase's token.
        val finals = await("OnConsumeOrAcknowledgeResult", 2)
        assertEquals(2, finals.size)
        finals.forEach { assertTrue(it.getBoolean("success")); assertEquals(token, it.getString("token")) }
        // Once consumed, the token no longer appears in the purchase list.
        assertTrue(purchases(billing).keys.none { it == token })

        events(BillingHelper.PURCHASE_FLOW_RESULT_EVENT).single().let {
            assertTrue(it.getBoolean("success"))
            assertEquals("a", it.getString("sku"))
            assertEquals("USD", it.getString("currency"))
            assertFalse(it.getBoolean("already_owned"))
            assertTrue(it.getString("order_id")!!.startsWith("GPA."))
        }
        // The acknowledgement and the consumption each log a successful final-result event, hence
        // 2.
        assertEquals(2, events(BillingHelper.PURCHASE_FINAL_RESULT_EVENT).count { it.getBoolean("success") })
        // The revenue event carries the 1.99 USD price that start seeded for a.
        events(BillingHelper.REVENUE_EVENT).first().let {
            assertEquals("USD", it.getString("currency"))
            assertEquals(1.99, it.getDouble("value"), 1e-9)
            assertEquals("a", it.getString("sku"))
            assertEquals("GooglePlayBilling", it.getString("billing_provider"))
        }
    }

    @Test
    fun googlePlayPurchasesAreListedAcknowledgedAndConsumedByToken() {
        val billing = start("GooglePlay")
        BillingClient.testPurchaseSucceeds = true
        // With only an id, neither acknowledgement nor consumption is requested, so no final
        // answer arrives until the test asks for one.
        billing.purchase("b")
        val token = await("OnPurchaseResult").single().getString("token")
        TestHost.settle()
        assertTrue(TestHost.messages("OnConsumeOrAcknowledgeResult").isEmpty())
        // The status goes from purchased to acked, and the token disappears once it is consumed.
        assertEquals("purchased", purchases(billing)[token])

        billing.acknowledgePurchase(token)
        assertTrue(await("OnConsumeOrAcknowledgeResult")[0].getBoolean("success"))
        assertEquals("acked", purchases(billing)[token])

        billing.consume(token)
        assertTrue(await("OnConsumeOrAcknowledgeResult", 2)[1].getBoolean("success"))
        assertFalse(token in purchases(billing))

        // Consuming it again: the store's ITEM_NOT_OWNED is mapped to its reason.
        billing.consume(token)
        await("OnConsumeOrAcknowledgeResult", 3)[2].let {
            assertFalse(it.getBoolean("success"))
            assertEquals(token, it.getString("token"))
        }
        // The store's reason appears only in the analytics event; the Unity answer is checked just
        // for success and token.
        assertEquals("Item not owned", events(BillingHelper.PURCHASE_FINAL_RESULT_EVENT).last().getString("reason"))
    }

    @Test
    fun ongoingPurchaseSurvivesARestartAndANewRequestClearsIt() {
        var billing = start("GooglePlay")
        BillingClient.testPurchaseSucceeds = true
        // This purchase is left unacknowledged, and calling start again builds a new host, as a
        // relaunch would.
        billing.purchase("b")
        val token = await("OnPurchaseResult").single().getString("token")

        // The next launch reloads the purchase it left, so its acknowledgement still logs its revenue.
        billing = start("GooglePlay")
        billing.acknowledgePurchase(token)
        assertTrue(await("OnConsumeOrAcknowledgeResult").single().getBoolean("success"))
        events(BillingHelper.REVENUE_EVENT).single().let {
            assertEquals("b", it.getString("sku"))
            assertEquals(4.99, it.getDouble("value"), 1e-9)
        }
        assertTrue(events(BillingHelper.PURCHASE_FINAL_RESULT_EVENT).single().getString("order_id")!!.startsWith("GPA."))

        // A new purchase request drops it, even one that then fails.
        billing.purchase("nope")
        await("OnPurchaseResult")
        billing.consume(token)
        await("OnConsumeOrAcknowledgeResult", 2)
        events(BillingHelper.REVENUE_EVENT).last().let {
            assertEquals(BillingHelper.UNKNOWN_VALUE, it.getString("sku"))
            assertEquals(BillingHelper.UNKNOWN_VALUE, it.getString("value"))
        }
    }

    @Test
    fun callsBeforeTheStoreIsConnectedFailAtOnceAndConnectOnlyOnce() {
        val billing = TestHost.start().billing
        // initialize is not awaited, so the three calls below run before the connection completes,
        // and each answers client_not_ready or false at once.
        billing.initialize("""{"storeName":"GooglePlay"}""")
        billing.purchase("a")
        billing.getSkuDetails("a")
        billing.getPurchases()
        all("OnPurchaseResult").single().let {
            assertEquals("failed", it.getString("status"))
            assertEquals("client_not_ready", it.getString("errorCode"))
        }
        assertEquals("false", all("OnSkuDetailsResult").single().getString("success"))
        assertEquals("false", all("OnPurchasesResult").single().getString("success"))
        // Settling lets the connection finish. Only one initialization answer arrives, so the
        // early calls did not start a second connection.
        TestHost.settle()
        assertEquals(listOf(true), all("OnBillingInitializationResult").map { it.getBoolean("success") })
    }

    @Test
    fun bazaarNeedsAKeyConnectsAndParsesTomanPrices() {
        val billing = TestHost.start().billing
        // Bazaar without storeKey throws from initialize itself, and a getPurchases call
        // afterwards sends nothing to Unity, not even a failure.
        assertThrows(InitException::class.java) { billing.initialize("""{"storeName":"Bazaar"}""") }
        billing.getPurchases()
        TestHost.settle()
        assertTrue(TestHost.messages("OnPurchasesResult").isEmpty())

        billing.initialize("""{"storeName":"Bazaar","storeKey":"key"}""")
        assertTrue(await("OnBillingInitializationResult").single().getBoolean("success"))
        Payment.testProducts["a"] = 12000.0
        // Only a has a Bazaar price, so asking for a and b lists one product. Its price is
        // formatted with a thousands separator and the Toman currency.
        billing.getSkuDetails("a,b")
        val details = await("OnSkuDetailsResult").single()
        assertEquals("true", details.getString("success"))
        details.getJSONArray("result").let {
            assertEquals(1, it.length())
            assertEquals("12,000 Toman", it.getJSONObject(0).getString("priceFormatted"))
            assertEquals(12000.0, it.getJSONObject(0).getDouble("priceAmount"), 1e-9)
            assertEquals("Toman", it.getJSONObject(0).getString("priceCurrency"))
        }
    }

    @Test
    fun bazaarUnpaidPurchaseEndsFailedInPaymentActivity() {
        val billing = start("Bazaar")
        // Without testPurchaseSucceeds the payment activity ends the flow as failed with an empty
        // token and finishes itself.
        billing.purchase("a", false, true, "acc", "prof", "pl")
        val activity = openPaymentActivity()
        val result = await("OnPurchaseResult").single()
        assertEquals("failed", result.getString("status"))
        assertEquals("", result.getString("token"))
        assertTrue(events(BillingHelper.PURCHASE_FLOW_START_EVENT).single().getBoolean("success"))
        assertFalse(events(BillingHelper.PURCHASE_FLOW_RESULT_EVENT).single().getBoolean("success"))
        assertTrue(activity.isFinishing)
        assertTrue(TestHost.messages("OnConsumeOrAcknowledgeResult").isEmpty())
    }

    @Test
    fun bazaarBoughtPurchaseIsConsumedListedAndLogsRevenue() {
        val billing = start("Bazaar")
        Payment.testPurchaseSucceeds = true
        billing.purchase("a", true, true, "acc", "prof", "pl")
        openPaymentActivity()
        val first = await("OnPurchaseResult").single()
        assertEquals("purchased", first.getString("status"))
        assertEquals("pl", first.getString("payload"))
        val consumed = await("OnConsumeOrAcknowledgeResult").single()
        assertTrue(consumed.getBoolean("success"))
        assertEquals(first.getString("token"), consumed.getString("token"))
        events(BillingHelper.REVENUE_EVENT).single().let {
            assertEquals("BazaarBilling", it.getString("billing_provider"))
            // Bazaar revenue events report UNKNOWN_VALUE as the sku.
            assertEquals(BillingHelper.UNKNOWN_VALUE, it.getString("sku"))
        }

        // Acknowledgement is requested but consumption is not, so the purchase stays listed until
        // it is consumed by hand, and a second consume of the same token fails.
        billing.purchase("a", true, false)
        openPaymentActivity()
        val token = await("OnPurchaseResult", 2)[1].getString("token")
        TestHost.settle()
        // Bazaar cannot acknowledge: no answer for the auto acknowledgement.
        assertEquals(1, TestHost.messages("OnConsumeOrAcknowledgeResult").size)
        assertEquals("purchased", purchases(billing)[token])
        billing.consume(token)
        assertTrue(await("OnConsumeOrAcknowledgeResult", 2)[1].getBoolean("success"))
        assertFalse(token in purchases(billing))
        billing.consume(token)
        assertFalse(await("OnConsumeOrAcknowledgeResult", 3)[2].getBoolean("success"))
    }

    @Test
    fun myketNeedsAKeyConnectsAndParsesTomanPrices() {
        val billing = TestHost.start().billing
        assertThrows(InitException::class.java) { billing.initialize("""{"storeName":"Myket"}""") }
        billing.initialize("""{"storeName":"Myket","storeKey":"key"}""")
        assertTrue(await("OnBillingInitializationResult").single().getBoolean("success"))
        // start was not called here, so only b has a Myket price and it is the first listed
        // result.
        IabHelper.testProducts["b"] = 3500.0
        billing.getSkuDetails("a,b")
        val details = await("OnSkuDetailsResult").single()
        assertEquals("true", details.getString("success"))
        details.getJSONArray("result").getJSONObject(0).let {
            assertEquals("b", it.getString("sku"))
            assertEquals("3,500 Toman", it.getString("priceFormatted"))
            assertEquals(3500.0, it.getDouble("priceAmount"), 1e-9)
            assertEquals("Toman", it.getString("priceCurrency"))
        }
    }

    @Test
    fun myketUnpaidPurchaseEndsFailed() {
        val billing = start("Myket")
        // Myket needs no activity step; without testPurchaseSucceeds the answer arrives as failed
        // with an empty token.
        billing.purchase("a", false, true, "acc", "prof", "pl")
        val result = await("OnPurchaseResult").single()
        assertEquals("failed", result.getString("status"))
        assertEquals("", result.getString("token"))
        assertFalse(events(BillingHelper.PURCHASE_FLOW_RESULT_EVENT).single().getBoolean("success"))
        assertTrue(TestHost.messages("OnConsumeOrAcknowledgeResult").isEmpty())
    }

    @Test
    fun myketBoughtPurchaseIsConsumedListedAndLogsRevenue() {
        val billing = start("Myket")
        IabHelper.testPurchaseSucceeds = true
        billing.purchase("a", false, true, "acc", "prof", "pl")
        val first = await("OnPurchaseResult").single()
        assertEquals("purchased", first.getString("status"))
        assertEquals("pl", first.getString("payload"))
        val consumed = await("OnConsumeOrAcknowledgeResult").single()
        assertTrue(consumed.getBoolean("success"))
        assertEquals(first.getString("token"), consumed.getString("token"))
        assertEquals("MyketBilling", events(BillingHelper.REVENUE_EVENT).single().getString("billing_provider"))

        // With the default flags nothing is consumed automatically, so the purchase stays listed
        // until consume is called.
        billing.purchase("a")
        val token = await("OnPurchaseResult", 2)[1].getString("token")
        assertEquals("purchased", purchases(billing)[token])
        billing.consume(token)
        assertTrue(await("OnConsumeOrAcknowledgeResult", 2)[1].getBoolean("success"))
        assertFalse(token in purchases(billing))
    }

    @Test
    fun unknownStoreAnswersEveryCallWithAFailure() {
        // An unknown store name initializes with failure, and each later call gets exactly one
        // failure answer. The purchase failure takes its reason from
        // BillingError.MISSING_DEPENDENCIES.
        val billing = start("Nowhere")
        assertEquals(listOf(false), all("OnBillingInitializationResult").map { it.getBoolean("success") })
        billing.getSkuDetails("a")
        billing.purchase("a")
        billing.consume("t")
        billing.getPurchases()
        TestHost.settle()
        assertEquals("false", all("OnSkuDetailsResult").single().getString("success"))
        all("OnPurchaseResult").single().let {
            assertEquals("failed", it.getString("status"))
            assertEquals(BillingError.MISSING_DEPENDENCIES.reason, it.getString("failureReason"))
            assertEquals("missing_dependencies", it.getString("errorCode"))
        }
        assertFalse(all("OnConsumeOrAcknowledgeResult").single().getBoolean("success"))
        assertEquals("false", all("OnPurchasesResult").single().getString("success"))
    }

    @Test
    fun flowResultsSendTheExactStatusButOnlyPurchasedCountsAsSuccess() {
        val billing = start("GooglePlay")
        BillingClient.testPurchaseSucceeds = true
        billing.purchase("a")
        await("OnPurchaseResult")
        // Clearing the messages and events isolates the direct helper calls, while the helper
        // keeps the sku and order id of the purchase just made.
        UnityPlayer.messages.clear()
        synchronized(FirebaseAnalytics.events) { FirebaseAnalytics.events.clear() }
        val helper = helper()

        // Pending sends status pending with the token but no failureReason. In analytics it counts
        // as unsuccessful and carries the error's reason, with no sku and no already_owned.
        helper.logPurchaseFlowResult(PurchaseStatus.Pending, BillingError.PURCHASE_PENDING, "tok", iabStore = "store")
        all("OnPurchaseResult").single().let {
            assertEquals("pending", it.getString("status"))
            assertEquals("tok", it.getString("token"))
            assertFalse(it.has("failureReason"))
        }
        events(BillingHelper.PURCHASE_FLOW_RESULT_EVENT).single().let {
            assertFalse(it.getBoolean("success"))
            assertEquals("Purchase is pending", it.getString("reason"))
            assertFalse(it.containsKey("sku"))
            assertFalse(it.containsKey("already_owned"))
            assertTrue(it.getString("order_id")!!.startsWith("GPA."))
            assertEquals("store", it.getString("billing_provider"))
        }

        // Purchased without a token means the item was already owned.
        helper.logPurchaseFlowResult(PurchaseStatus.Purchased, iabStore = "store")
        events(BillingHelper.PURCHASE_FLOW_RESULT_EVENT)[1].let {
            assertTrue(it.getBoolean("success"))
            assertTrue(it.getBoolean("already_owned"))
            assertEquals("a", it.getString("sku"))
        }
        // Failed with BillingError.ERROR gives reason "Error" and code "6". The index is 2 because
        // the Purchased call also sent a message.
        helper.logPurchaseFlowResult(PurchaseStatus.Failed, BillingError.ERROR, iabStore = "store")
        all("OnPurchaseResult")[2].let {
            assertEquals("Error", it.getString("failureReason"))
            assertEquals("6", it.getString("errorCode"))
        }
    }

    @Test
    fun playResponseCodesMapToTheirErrorsAndPricesParse() {
        assertEquals(BillingError.USER_CANCELED, BillingError.fromResponseCode(1))
        // Response codes with no mapping fall back to UNKNOWN.
        assertEquals(BillingError.UNKNOWN, BillingError.fromResponseCode(99))

        // parsePrice splits a price into amount and currency and drops the thousands separator.
        // Digits in another script give the same 1250.0 and keep the currency word as written, and
        // text without digits gives 0.0 with an empty currency.
        assertEquals(1250.0 to "IRR", PriceParser.parsePrice("1,250 IRR"))
        assertEquals(1250.0 to "تومان", PriceParser.parsePrice("۱۲۵۰ تومان"))
        assertEquals(0.0 to "", PriceParser.parsePrice("free"))
    }
}
