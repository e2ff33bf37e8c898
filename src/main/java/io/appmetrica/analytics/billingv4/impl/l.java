package io.appmetrica.analytics.billingv4.impl;

import io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable;

public final class l extends SafeRunnable {

    final k a;
    final i b;

    l(k owner, i listener) {
        this.a = owner;
        this.b = listener;
    }

    @Override // io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable
    public final void runSafety() {
        // The query runs only when the client reports ready. Otherwise the listener goes to
        // k.b(...).b on the worker executor, and nothing here retries the query.
        if (k.a(this.a).isReady()) {
            k.a(this.a).queryPurchasesAsync(k.c(this.a), this.b);
            return;
        }
        k.d(this.a).getWorkerExecutor().execute(new SafeRunnable() {
            @Override // io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable
            public final void runSafety() {
                k.b(l.this.a).b(l.this.b);
            }
        });
    }

}
