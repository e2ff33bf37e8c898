/*
 * Caches one Location, accepting only fixes whose provider is "gps" or "network". A new fix
 * replaces the cached one when the cache is empty, when the cache reports its data is due for
 * update, or when the fix is better. A fix is better if it is much newer than the cached one, or
 * if it falls within the time window and is more accurate or newer by the accuracy rules.
 */
package io.appmetrica.analytics.location.impl;

import android.location.Location;

import io.appmetrica.analytics.coreutils.internal.cache.SynchronizedDataCache;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class i extends SynchronizedDataCache<Location> {

    public static final long b = TimeUnit.SECONDS.toMillis(10L);
    public static final long c = TimeUnit.MINUTES.toMillis(2L);
    public static final List<String> d = Arrays.asList("gps", "network");
    private a_2 thresholds;

    public static final class a_2 {
        public final long a;

        public a_2(long timeWindowMillis) {
            this.a = timeWindowMillis;
        }
    }

    public i() {
        // The defaults are a 120000 ms comparison window, a 10000 ms refresh period and a 20000 ms
        // outdated interval.
        this(new a_2(c), b, 2L * b);
    }

    private boolean isBetterLocation(Location location, Location cachedLocation) {
        boolean sameProvider;
        long timeWindow = this.thresholds.a;
        if (cachedLocation == null) {
            return true;
        }
        if (location == null) {
            return false;
        }
        // With the default window, a fix 150000 ms after the cached one wins outright. A fix
        // 150000 ms before it skips the accuracy checks and returns false.
        long timeDelta = location.getTime() - cachedLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > timeWindow;
        boolean isSignificantlyOlder = timeDelta < -timeWindow;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        }
        if (!isSignificantlyOlder) {
            // The cast truncates toward zero, so a 0.5 difference in accuracy counts as equal. A
            // difference above 200 rules out the same-provider case below.
            int accuracyDelta = (int) (location.getAccuracy() - cachedLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            String provider = location.getProvider();
            String cachedProvider = cachedLocation.getProvider();
            if (provider == null) {
                sameProvider = cachedProvider == null;
            } else {
                sameProvider = provider.equals(cachedProvider);
            }
            // Within the window, a more accurate fix wins even if it is older, and a newer fix
            // wins when it is not less accurate.
            if (isMoreAccurate || (isNewer && !isLessAccurate)) {
                return true;
            }
            if (isNewer && !isSignificantlyLessAccurate && sameProvider) {
                return true;
            }
        }
        return false;
    }

    @Override // io.appmetrica.analytics.coreutils.internal.cache.SynchronizedDataCache
    protected final boolean shouldUpdate(Location location) {
        // Fixes from any other provider, including a null provider, are never cached.
        // isBetterLocation is reached only when the cache holds data that is not due for update.
        return d.contains(location.getProvider()) && (this.mCachedData.isEmpty() || this.mCachedData.shouldUpdateData() || isBetterLocation(location, this.mCachedData.getData()));
    }

    i(a_2 thresholds, long refreshPeriod, long outdatedTimeInterval) {
        super(refreshPeriod, outdatedTimeInterval, "location");
        this.thresholds = thresholds;
    }
}
