/*
 * Turns the answer to a purchases query into billing records and then releases this query's
 * listener. onQueryPurchasesResponse does all its work on the worker executor of the
 * UtilsProvider. There, a successful answer with a non-null purchase list becomes a map of
 * BillingInfo keyed by product id, and that map goes to the billing info manager's update.
 * Whatever the result, the listener then removes itself from the m holder it shares with other
 * pending queries, and the holder ends the billing connection once none is left.
 */
package io.appmetrica.analytics.billingv4.impl;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import io.appmetrica.analytics.billinginterface.internal.BillingInfo;
import io.appmetrica.analytics.billinginterface.internal.ProductType;
import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider;
import io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class i implements PurchasesResponseListener {

    private final String type;
    private final UtilsProvider utilsProvider;
    private final m holder;

    public i(String type, UtilsProvider utilsProvider, m holder) {
        this.type = type;
        this.utilsProvider = utilsProvider;
        this.holder = holder;
    }

    /**
     * On the worker executor: a successful answer stores each purchased product in the billing
     * info manager; then this listener is released from the holder.
     */
    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchases) {
        this.utilsProvider.getWorkerExecutor().execute(new SafeRunnable() {
            @Override // io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable
            public final void runSafety() {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // Any type other than BillingClient.SkuType.SUBS, including null, is recorded
                    // as INAPP.
                    ProductType productType = BillingClient.SkuType.SUBS.equals(i.this.type) ? ProductType.SUBS : ProductType.INAPP;
                    Map<String, BillingInfo> infos = new HashMap<>();
                    for (Purchase purchase : purchases) {
                        // One purchase may cover several products, and each gets its own entry; a
                        // product id seen again in a later purchase overwrites the earlier entry.
                        for (String sku : purchase.getSkus()) {
                            infos.put(sku, new BillingInfo(productType, sku, purchase.getPurchaseToken(), purchase.getPurchaseTime(), 0L));
                        }
                    }
                    i.this.utilsProvider.getBillingInfoManager().update(infos);
                }
                i.this.holder.b(i.this);
            }
        });
    }
}
