/*
 * Sends each incoming Location to a p tracker kept per provider name and created on that
 * provider's first fix. Every tracker feeds the shared i cache through an f consumer as well as
 * the caller's consumers. Replacing settings through a(g) updates the cache timing at once.
 * Trackers receive the new settings.b() value on their next location.
 */
package io.appmetrica.analytics.location.impl;

import android.location.Location;

import io.appmetrica.analytics.coreapi.internal.backport.Consumer;
import io.appmetrica.analytics.locationapi.internal.CacheArguments;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class l {

    private final List<Consumer<Location>> consumers;
    private final i cache;
    private final f cacheConsumer;
    private final HashMap<String, p> trackers = new HashMap<>();
    private g settings;

    public l(List<Consumer<Location>> consumers, g settings) {
        this.consumers = consumers;
        this.settings = settings;
        this.cache = new i();
        this.cacheConsumer = new f(this.cache);
    }

    public final void a(Location location) {
        String provider = location.getProvider();
        p tracker = this.trackers.get(provider);
        g settings = this.settings;
        if (tracker == null) {
            // A new tracker subscribes the cache consumer first, then the caller's consumers in
            // list order.
            p newTracker = new p(settings.b());
            newTracker.a(this.cacheConsumer);
            Iterator<Consumer<Location>> it = this.consumers.iterator();
            while (it.hasNext()) {
                newTracker.a(it.next());
            }
            this.trackers.put(provider, newTracker);
            tracker = newTracker;
        } else {
            // An existing tracker is handed the current settings.b() on every location, so changes
            // made through a(g) reach it.
            tracker.a(settings.b());
        }
        tracker.a(location);
    }

    public final i b() {
        return this.cache;
    }

    public final Location a() {
        return this.cache.getData();
    }

    public final void a(g settings) {
        this.settings = settings;
        CacheArguments arguments = settings.a();
        // Only the cache's timing changes here. Trackers pick up the new settings on their next
        // location.
        this.cache.updateCacheControl(arguments.getRefreshPeriod(), arguments.getOutdatedTimeInterval());
    }
}
