/*
 * Bundles what one purchases query needs: the billing client, the purchase type, the executors
 * provider and the m holder, all fixed at construction. Each value is read back through a static
 * accessor that takes the instance as its argument, not through instance getters.
 */
package io.appmetrica.analytics.billingv4.impl;

import com.android.billingclient.api.BillingClient;

import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider;

public final class k {

    private final BillingClient billingClient;
    private final m holder;
    private final String type;
    private final UtilsProvider utilsProvider;

    /**
     * Owner of one purchases query: the billing client, the holder of pending listeners, the
     * purchase type (BillingClient.SkuType) and the executors.
     */
    public k(String type, BillingClient billingClient, UtilsProvider utilsProvider, m holder) {
        this.billingClient = billingClient;
        this.holder = holder;
        this.type = type;
        this.utilsProvider = utilsProvider;
    }

    static BillingClient a(k owner) {
        return owner.billingClient;
    }

    static m b(k owner) {
        return owner.holder;
    }

    static String c(k owner) {
        return owner.type;
    }

    static UtilsProvider d(k owner) {
        return owner.utilsProvider;
    }
}
