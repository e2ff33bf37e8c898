/*
 * Throttles incoming location fixes with a replaceable LocationFilter and fans the accepted ones
 * out to the subscribed consumers. Only accepted fixes move lastLocation, so every comparison is
 * made against the last fix that was passed on.
 */
package io.appmetrica.analytics.location.impl;

import android.location.Location;

import io.appmetrica.analytics.coreapi.internal.backport.Consumer;
import io.appmetrica.analytics.locationapi.internal.LocationFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class p {

    /**
     * Copy-on-write: a consumer added during a dispatch does not break the loop, and it receives
     * fixes from the next dispatch on.
     */
    private final List<Consumer<Location>> consumers = new CopyOnWriteArrayList<>();
    private LocationFilter filter;
    private Location lastLocation;

    public p(LocationFilter filter) {
        this.filter = filter;
    }

    public final void a(LocationFilter filter) {
        this.filter = filter;
    }

    public final void a(Consumer<Location> consumer) {
        this.consumers.add(consumer);
    }

    /**
     * Passes the fix to every consumer in subscription order when it is the first one, or when
     * the filter's time interval has passed since the last passed fix, or the fix lies at least
     * the filter's distance away from it.
     */
    public final void a(Location location) {
        Location last = this.lastLocation;
        LocationFilter filter = this.filter;
        // Example with a 5000 ms interval, a 100 m distance and the last accepted fix at time 0: a
        // fix at 3000 ms and 40 m away is dropped, while one at 3000 ms and 150 m away, or one at
        // 6000 ms and 40 m away, is passed on.
        if (last != null
                && location.getTime() - last.getTime() < filter.getUpdateTimeInterval()
                && last.distanceTo(location) < filter.getUpdateDistanceInterval()) {
            return;
        }
        this.lastLocation = location;
        for (Consumer<Location> consumer : this.consumers) {
            consumer.consume(location);
        }
    }
}
