/*
 * Tracks pending billing listeners under one lock, so adding, removing and the emptiness check
 * never interleave, and ends the billing connection once the last listener is released.
 */
package io.appmetrica.analytics.billingv4.impl;

import com.android.billingclient.api.BillingClient;

import java.util.HashSet;
import java.util.Set;

public final class m {

    private final BillingClient billingClient;
    private final Set<Object> pendingListeners = new HashSet<>();

    public m(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    /** Keeps a listener whose billing request is still pending. */
    public final synchronized void a(Object listener) {
        this.pendingListeners.add(listener);
    }

    /** Releases a listener; once none is pending, the billing connection is ended. */
    public final synchronized void b(Object listener) {
        this.pendingListeners.remove(listener);
        // This check runs even when the listener was never added, so any release into an empty set
        // ends the connection.
        if (this.pendingListeners.isEmpty()) {
            this.billingClient.endConnection();
        }
    }
}
