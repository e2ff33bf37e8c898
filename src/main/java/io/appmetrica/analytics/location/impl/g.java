/*
 * Immutable pair of a LocationFilter and CacheArguments fixed at construction. Note the order: a()
 * returns the cache arguments and b() returns the filter, the reverse of the constructor's
 * parameter order.
 */
package io.appmetrica.analytics.location.impl;

import io.appmetrica.analytics.locationapi.internal.CacheArguments;
import io.appmetrica.analytics.locationapi.internal.LocationFilter;

public final class g {

    private final LocationFilter filter;
    private final CacheArguments cacheArguments;

    public g(LocationFilter filter, CacheArguments cacheArguments) {
        this.filter = filter;
        this.cacheArguments = cacheArguments;
    }

    public final CacheArguments a() {
        return this.cacheArguments;
    }

    public final LocationFilter b() {
        return this.filter;
    }
}
