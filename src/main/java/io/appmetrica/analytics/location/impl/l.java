package io.appmetrica.analytics.location.impl;

import android.location.Location;

import io.appmetrica.analytics.coreapi.internal.backport.Consumer;
import io.appmetrica.analytics.locationapi.internal.CacheArguments;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class l {

    private final List<Consumer<Location>> d;
    private final i b;
    private final f c;
    private final HashMap e = new HashMap();
    private g a;

    public l(List<Consumer<Location>> consumers, g settings) {
        this.d = consumers;
        this.a = settings;
        i cache = new i();
        this.b = cache;
        this.c = new f(cache);
    }

    /**
     * Each provider string gets one tracker, created on its first location. A null provider is
     * also a valid key.
     */
    public final void a(Location location) {
        String provider = location.getProvider();
        p tracker = (p) this.e.get(provider);
        g settings = this.a;
        if (tracker == null) {
            p newTracker = new p(settings.b());
            // A new tracker is subscribed to the cache filter first, then to each consumer in list
            // order.
            newTracker.a(this.c);
            Iterator<Consumer<Location>> it = this.d.iterator();
            while (it.hasNext()) {
                newTracker.a(it.next());
            }
            this.e.put(provider, newTracker);
            tracker = newTracker;
        } else {
            // Existing trackers receive the current settings.b() on every fix, so new settings
            // reach them only on their next location.
            tracker.a(settings.b());
        }
        tracker.a(location);
    }

    public final i b() {
        return this.b;
    }

    public final Location a() {
        return (Location) this.b.getData();
    }

    public final void a(g settings) {
        this.a = settings;
        CacheArguments arguments = settings.a();
        // Cache timing changes immediately, unlike trackers.
        this.b.updateCacheControl(arguments.getRefreshPeriod(), arguments.getOutdatedTimeInterval());
    }
}
