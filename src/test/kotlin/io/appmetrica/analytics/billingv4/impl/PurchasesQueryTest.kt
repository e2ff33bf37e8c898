package io.appmetrica.analytics.billingv4.impl

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class PurchasesQueryTest {

    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private val workerTasks = mutableListOf<Runnable>()
    private val utils = object : UtilsProvider {
        // Queued runnables only run when a test calls run on them, so the test controls when and
        // whether worker work happens.
        override fun getWorkerExecutor() = Executor { workerTasks += it }
        override fun getUiExecutor() = TODO()
        override fun getBillingInfoManager() = TODO()
        override fun getUpdatePolicy() = TODO()
        override fun getBillingInfoSender() = TODO()
    }

    /** A client that reports ready and records the queries it gets. */
    private class ReadyClient : BillingClient() {
        /**
         * Kept in call order, so the assertion also catches a duplicate or missing query.
         */
        val queries = mutableListOf<Pair<String, PurchasesResponseListener>>()
        override fun isReady() = true
        override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) {
            // The listener is stored but never called back, so no purchases response ever reaches
            // the code under test.
            queries += type to listener
        }
        override fun getConnectionState() = TODO()
        override fun isFeatureSupported(feature: String) = TODO()
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = TODO()
        /**
         * The deprecated synchronous query must still be overridden because the class extends
         * BillingClient; the annotation only silences the deprecation warning.
         */
        @Suppress("OVERRIDE_DEPRECATION")
        override fun queryPurchases(type: String) = TODO()
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = TODO()
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = TODO()
        override fun endConnection() = TODO()
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) = TODO()
        override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) = TODO()
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = TODO()
        override fun startConnection(l: BillingClientStateListener) = TODO()
    }

    @Test
    fun readyClientQueriesPurchasesOfOwnersType() {
        val client = ReadyClient()
        val holder = m(client)
        val listener = i(SkuType.SUBS, utils, holder)

        // The same SUBS type is given to both calls, so the recorded query must carry that type
        // and the very listener instance passed in.
        l(k(SkuType.SUBS, client, utils, holder), listener).run()

        assertEquals(listOf(SkuType.SUBS to listener), client.queries)
        // A ready client gets its query directly, without any worker task being queued.
        assertTrue(workerTasks.isEmpty())
    }

    @Test
    fun clientNotReadyReleasesListenerOnWorkerExecutor() {
        // The builder is given a no-op purchases listener and pending purchases, which build
        // requires; startConnection is never called, so the client is not ready.
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { _, _ -> }
            .enablePendingPurchases()
            .build()
        val holder = m(client)
        val listener = i(SkuType.INAPP, utils, holder).also(holder::a)

        l(k(SkuType.INAPP, client, utils, holder), listener).run()
        // Running alone leaves the connection untouched, so the closing seen below can only come
        // from the queued task.
        assertEquals(BillingClient.ConnectionState.DISCONNECTED, client.connectionState)

        // Releasing the last pending listener ends the billing connection.
        workerTasks.single().run()
        assertEquals(BillingClient.ConnectionState.CLOSED, client.connectionState)
    }
}
