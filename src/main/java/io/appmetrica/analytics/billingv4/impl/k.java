package io.appmetrica.analytics.billingv4.impl;

import com.android.billingclient.api.BillingClient;

import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider;

public final class k {

    private final BillingClient a;
    private final m b;
    private final String c;
    private final UtilsProvider d;

    /**
     * Owner of one purchases query: the billing client, the holder of pending listeners, the
     * purchase type (BillingClient.SkuType) and the executors.
     */
    public k(String type, BillingClient billingClient, UtilsProvider utilsProvider, m holder) {
        this.a = billingClient;
        this.b = holder;
        this.c = type;
        this.d = utilsProvider;
    }

    static BillingClient a(k owner) {
        return owner.a;
    }

    static m b(k owner) {
        return owner.b;
    }

    static String c(k owner) {
        return owner.c;
    }

    static UtilsProvider d(k owner) {
        return owner.d;
    }
}
