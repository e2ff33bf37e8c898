package io.appmetrica.analytics.billingv4.impl;

import com.android.billingclient.api.BillingClient;

import java.util.HashSet;
import java.util.Set;

public final class m {

    private final BillingClient a;
    private final Set<Object> b = new HashSet<>();

    public m(BillingClient billingClient) {
        this.a = billingClient;
    }

    /** Keeps a listener whose billing request is still pending. */
    public final synchronized void a(Object listener) {
        this.b.add(listener);
    }

    /** Releases a listener; once none is pending, the billing connection is ended. */
    public final synchronized void b(Object listener) {
        this.b.remove(listener);
        if (this.b.isEmpty()) {
            this.a.endConnection();
        }
    }
}
