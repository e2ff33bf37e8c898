/*
 * Hands every consumed fix unchanged to updateData of the i given at construction, so an instance
 * can be registered through p's a(Consumer) like any other Consumer<Location>.
 */
package io.appmetrica.analytics.location.impl;

import android.location.Location;

import io.appmetrica.analytics.coreapi.internal.backport.Consumer;

public final class f implements Consumer<Location> {

    private final i cache;

    public f(i cache) {
        this.cache = cache;
    }

    @Override // io.appmetrica.analytics.coreapi.internal.backport.Consumer
    public final void consume(Location location) {
        // The cache decides through i.shouldUpdate whether the fix replaces the cached one.
        this.cache.updateData(location);
    }
}
