/*
 * Runs a purchase query with k.c(owner) for the listener when the object from k.a(owner) reports
 * ready. Otherwise it posts a task to the worker executor of k.d(owner) that passes the listener
 * to k.b(owner).b instead.
 */
package io.appmetrica.analytics.billingv4.impl;

import io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable;

public final class l extends SafeRunnable {

    final k owner;
    final i listener;

    l(k owner, i listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override // io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable
    public final void runSafety() {
        if (k.a(this.owner).isReady()) {
            k.a(this.owner).queryPurchasesAsync(k.c(this.owner), this.listener);
            // Returning here stops a ready client from also scheduling the fallback task.
            return;
        }
        k.d(this.owner).getWorkerExecutor().execute(new SafeRunnable() {
            @Override // io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable
            public final void runSafety() {
                k.b(l.this.owner).b(l.this.listener);
            }
        });
    }

}
