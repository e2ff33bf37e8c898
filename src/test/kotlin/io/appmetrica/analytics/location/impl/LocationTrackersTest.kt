/*
 * Drives location fixes through l under Robolectric and checks two outcomes: which fixes reach the
 * consumers and in what order, and which fix trackers.a() gives back after each new one. Fixes
 * come from fix with a chosen provider, time and accuracy. passAll pairs a LocationFilter of zeros
 * with default CacheArguments. The other tests swap in a stricter filter or a zero refresh period
 * to change which fix wins.
 */
package io.appmetrica.analytics.location.impl

import android.location.Location
import io.appmetrica.analytics.coreapi.internal.backport.Consumer
import io.appmetrica.analytics.locationapi.internal.CacheArguments
import io.appmetrica.analytics.locationapi.internal.LocationFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationTrackersTest {

    /**
     * Zero in both LocationFilter fields; used wherever every fix must get through.
     */
    private val passAll = g(LocationFilter(0, 0f), CacheArguments())

    /**
     * Location.time is in milliseconds, so the time gaps used below are in milliseconds too;
     * accuracy defaults to 10 metres.
     */
    private fun fix(provider: String?, time: Long, accuracy: Float = 10f) = Location(provider).apply {
        this.time = time
        this.accuracy = accuracy
    }

    @Test
    fun fixReachesItsProviderTrackerAfterCacheThenConsumersInOrder() {
        val seen = mutableListOf<String>()
        // Declared before the consumers because the first consumer's lambda reads trackers, which
        // can only be assigned once both consumers exist.
        lateinit var trackers: l
        // The cached part records whether the fix is already what trackers.a() returns when the
        // consumer runs; true in every entry shows the cache is updated before any consumer sees
        // the fix.
        val first = Consumer<Location> { seen += "first:${it.provider}:cached=${trackers.a() === it}" }
        val second = Consumer<Location> { seen += "second:${it.provider}" }
        // A filter that lets only the first fix of each tracker through.
        trackers = l(listOf(first, second), g(LocationFilter(60_000, 1_000f), CacheArguments()))

        trackers.a(fix("gps", 1_000))
        // This second gps fix comes 1 000 ms after the first and is stopped by the stricter
        // filter, so it adds nothing to seen.
        trackers.a(fix("gps", 2_000))
        // The network fix gets through despite the filter because it is the first fix for the
        // network provider.
        trackers.a(fix("network", 3_000))
        // Later fixes hand the existing tracker the current settings.
        trackers.a(passAll)
        // With passAll applied, this gps fix passes, and its entries close the expected list.
        trackers.a(fix("gps", 4_000))

        // Six entries, first then second, for each of the three fixes that passed.
        assertEquals(
            listOf(
                "first:gps:cached=true", "second:gps",
                "first:network:cached=true", "second:network",
                "first:gps:cached=true", "second:gps"
            ),
            seen
        )
    }

    @Test
    fun cacheKeepsTheBetterFix() {
        val trackers = l(emptyList(), passAll)
        // Large enough that t - 200_000 stays positive.
        val t = 10_000_000L

        trackers.a(fix("passive", t))
        // The passive-provider fix leaves nothing cached.
        assertNull(trackers.a())
        val base = fix("gps", t, 50f).also(trackers::a)
        assertSame(base, trackers.a())

        trackers.a(fix("network", t - 200_000, 1f))           // significantly older loses
        trackers.a(fix("network", t + 10, 100f))              // slightly less accurate, other provider
        assertSame(base, trackers.a())

        // A gps fix 20 ms newer but worse at 100 replaces the gps base at 50, while the equally
        // timed network fix above did not.
        val sameProvider = fix("gps", t + 20, 100f).also(trackers::a)
        assertSame(sameProvider, trackers.a())                // slightly less accurate, same provider
        // A fix is kept when it is newer and not less accurate than the cached one: 100 against
        // 100, 10 ms later.
        val newer = fix("network", t + 30, 100f).also(trackers::a)
        assertSame(newer, trackers.a())                       // newer, not less accurate
        val moreAccurate = fix("gps", t, 10f).also(trackers::a)
        assertSame(moreAccurate, trackers.a())                // older but more accurate
        val muchNewer = fix("network", t + 200_000, 1_000f).also(trackers::a)
        assertSame(muchNewer, trackers.a())                   // significantly newer
    }

    @Test
    fun settingsChangeCacheTimingAtOnce() {
        val trackers = l(emptyList(), passAll)
        val good = fix("gps", 1_000, 5f).also(trackers::a)
        // This fix is 500 ms older and far less accurate, so the cached fix stays.
        trackers.a(fix("gps", 500, 900f))
        assertSame(good, trackers.a())

        // A zero refresh period makes the cached fix due for update, so any fix replaces it.
        trackers.a(g(LocationFilter(0, 0f), CacheArguments(0, 120_000)))
        // Lets a few milliseconds pass after caching, so the cached fix is older than the zero
        // refresh period.
        Thread.sleep(5)
        val worse = fix("gps", 500, 900f).also(trackers::a)
        // The same kind of fix that lost above now wins, showing that the new settings took effect
        // at once.
        assertSame(worse, trackers.a())
    }
}
