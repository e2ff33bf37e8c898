package io.appmetrica.analytics.location.impl;

import io.appmetrica.analytics.locationapi.internal.CacheArguments;
import io.appmetrica.analytics.locationapi.internal.LocationFilter;

public final class g {

    private final LocationFilter a;
    private final CacheArguments b;

    public g(LocationFilter filter, CacheArguments cacheArguments) {
        this.a = filter;
        this.b = cacheArguments;
    }

    public final CacheArguments a() {
        return this.b;
    }

    public final LocationFilter b() {
        return this.a;
    }
}
