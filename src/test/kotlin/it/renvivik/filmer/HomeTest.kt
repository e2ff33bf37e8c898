/*
 * Drives the home screen and banner pages under Robolectric against the test server. It checks
 * that the film grid and the banner pager match what the API returns, and that tapping cards,
 * pages and in-banner links starts the right detail screen with the right parcelable extra.
 * launchHome builds MainActivity and idles until both the grid and the pager are filled, so every
 * test that reads them calls it first. launchBanner opens BannerDetailsActivity directly with a
 * Banner extra, and the recursive all helper collects views of one class from its content
 * container. The last two tests work on BannerCache and CacheUtils directly, backdating their
 * stored times to prove the one-day expiry.
 */
package it.renvivik.filmer

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.CollapsingToolbarLayout
import it.renvivik.filmer.model.Banner
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.network.RetrofitClient
import it.renvivik.filmer.ui.details.BannerDetailsActivity
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.utils.BannerCache
import it.renvivik.filmer.utils.CacheUtils
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * One day in milliseconds, 86,400,000; the cache tests backdate timestamps by this plus 60,000
     * ms, so an entry is one minute past a day old.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun setUp() {
        // Every test needs the server running before any activity starts or any RetrofitClient
        // call is made.
        TestSupport.startServer()
    }

    /**
     * Fetches banners straight from the API, so expectations follow whatever the server serves
     * rather than fixed values.
     */
    private fun serverBanners() = runBlocking { RetrofitClient.api.getBanners() }

    /**
     * Reads the intent recorded when the activity started another one; tests read it right after
     * the click that caused it.
     */
    private fun startedIntent(activity: android.app.Activity): Intent = shadowOf(activity).nextStartedActivity

    /** Launches the app and waits until the home feed has its films and a pager adapter. */
    private fun launchHome(): Pair<MainActivity, ViewPager2> {
        // setup() runs the activity through create, start and resume, which starts the feed and
        // banner loads.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both conditions are needed because the grid and the pager adapter are filled by separate
        // loads; waiting on only one would let the assertions race the other.
        TestSupport.idleUntil {
            (activity.findViewById<RecyclerView>(R.id.movieRecycler)?.adapter?.itemCount ?: 0) > 0 &&
                activity.findViewById<ViewPager2>(R.id.bannerViewPager)?.adapter != null
        }
        return activity to activity.findViewById(R.id.bannerViewPager)
    }

    /**
     * Depth-first walk: each child is yielded if it is an instance of type, followed by everything
     * below it if it is a ViewGroup, so results come in layout order and a matching group precedes
     * its descendants.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).flatMap {
        val child = getChildAt(it)
        // takeIf with cast turns a non-match into null, which listOfNotNull drops.
        listOfNotNull(type.takeIf { t -> t.isInstance(child) }?.cast(child)) +
            ((child as? ViewGroup)?.all(type) ?: emptyList())
    }

    private fun launchBanner(banner: Banner): Pair<BannerDetailsActivity, LinearLayout> {
        // The banner travels under the "banner" extra, the same key the home pager uses when it
        // opens this screen.
        val intent = Intent(TestSupport.context(), BannerDetailsActivity::class.java).putExtra("banner", banner)
        val activity = Robolectric.buildActivity(BannerDetailsActivity::class.java, intent).setup().get()
        return activity to activity.findViewById(R.id.banner_content_container)
    }

    @Test
    fun homeFeedShowsFilmsAndBannersAndOpensThem() {
        val (activity, pager) = launchHome()
        val grid = activity.findViewById<RecyclerView>(R.id.movieRecycler)
        val films = runBlocking { RetrofitClient.api.getMovies() }
        // The grid size must equal the API's film count, so every film returned is shown.
        assertEquals(films.size, grid.adapter!!.itemCount)
        val banners = serverBanners()
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(banners.size, pager.adapter!!.itemCount)
        // Loading the home feed also writes the fetched banners to the cache, in server order.
        assertEquals(banners, BannerCache.getBannersFromCache(activity))

        // The click target is the card view inside the row, not the row itself.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.movieCardView).performClick()
        val filmIntent = startedIntent(activity)
        assertEquals(MovieDetailActivity::class.java.name, filmIntent.component!!.className)
        assertEquals(films[0].id, filmIntent.getParcelableExtra("movie", MovieItem::class.java)!!.id)

        // ViewPager2 keeps its pages in an inner RecyclerView as its first child; that is the only
        // way to reach a page's view holder here.
        val pages = pager.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val bannerIntent = startedIntent(activity)
        assertEquals(BannerDetailsActivity::class.java.name, bannerIntent.component!!.className)
        assertEquals(banners[0], bannerIntent.getParcelableExtra("banner", Banner::class.java))

        // Auto-advance: one page every 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After 3 s of idle time the pager has moved from page 0 to page 1; a shorter idle would
        // leave it on 0.
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun bannerPageShowsFilmCardAndMovieTitleThatOpenTheFilm() {
        // Picks a banner whose HTML holds both kinds of film reference, a movie: link and a
        // <movie> tag, so both renderings can be checked on one page.
        val banner = serverBanners().first { it.contentHtml.contains("movie:") && it.contentHtml.contains("<movie>") }
        val (activity, container) = launchBanner(banner)
        assertEquals(banner.title, activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)

        // A film card is the first horizontal LinearLayout in the content, found in layout order.
        val card = container.all(LinearLayout::class.java).first { it.orientation == LinearLayout.HORIZONTAL }
        assertTrue(card.all(TextView::class.java).any { it.text == "Звёздный путь домой" })
        card.performClick()
        val cardIntent = startedIntent(activity)
        assertEquals(MovieDetailActivity::class.java.name, cardIntent.component!!.className)
        // The card opens the film with id 4, the one referenced in the banner's HTML.
        assertEquals(4, cardIntent.getParcelableExtra("movie", MovieItem::class.java)!!.id)

        val titled = container.all(TextView::class.java).first { it.text.contains("Северный ветер") }
        val text = titled.text as Spanned
        // Exactly one clickable span must exist, and it must cover only the film title, not the
        // text around it.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(1, spans.size)
        assertEquals("Северный ветер", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString())
        // Calling onClick directly does what a tap on the span would.
        spans[0].onClick(titled)
        val tagIntent = startedIntent(activity)
        assertEquals(MovieDetailActivity::class.java.name, tagIntent.component!!.className)
        assertEquals(1, tagIntent.getParcelableExtra("movie", MovieItem::class.java)!!.id)
    }

    @Test
    fun movieLinkWithBrokenJsonShowsItsText() {
        // URL-encoded JSON, in the form the movie: scheme carries it; once decoded it names film
        // 7.
        val good = java.net.URLEncoder.encode("""{"id":7,"title":"Хороший фильм","comm_num":0}""", "UTF-8")
        // The first link's JSON cannot be parsed; the second can.
        val html = """<p>Начало</p><a href="movie:{broken">Сломанная ссылка</a> <a href="movie:$good">Хороший фильм</a>"""
        val (_, container) = launchBanner(Banner(50, "Тест", "", html))
        val texts = container.all(TextView::class.java).map { it.text.toString().trim() }
        // A link with broken JSON falls back to a text view showing its label, while the good link
        // becomes the only card.
        assertTrue(texts.contains("Начало"))
        assertTrue(texts.contains("Сломанная ссылка"))
        val cards = container.all(LinearLayout::class.java).filter { it.orientation == LinearLayout.HORIZONTAL }
        assertEquals(1, cards.size)
        assertTrue(cards[0].all(TextView::class.java).any { it.text == "Хороший фильм" })
    }

    @Test
    fun backgroundRefreshRedrawsOnlyWhenBannerIdsChange() {
        val context = TestSupport.context()
        val fresh = serverBanners()
        // Same ids, other titles: the cached banners stay shown, the cache takes the server's banners.
        BannerCache.saveBannersToCache(context, fresh.map { it.copy(title = "old") })
        val (activity, pager) = launchHome()
        // Waits until the background refresh has replaced the cached "old" titles with the
        // server's.
        TestSupport.idleUntil { BannerCache.getBannersFromCache(context) == fresh }
        // Drains queued UI work, so any redraw would already have happened before the click.
        shadowOf(Looper.getMainLooper()).idle()
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The opened page still carries the "old" title, which shows the pager was not redrawn
        // when only the titles changed.
        assertEquals("old", startedIntent(activity).getParcelableExtra("banner", Banner::class.java)!!.title)

        // Other ids: the pager is redrawn with the server's banners.
        BannerCache.saveBannersToCache(context, listOf(Banner(999, "old", "", "<p>old</p>")))
        val (_, pager2) = launchHome()
        // The single cached id 999 differs from the server's ids, so the adapter count switches to
        // the server's size.
        TestSupport.idleUntil { pager2.adapter!!.itemCount == fresh.size }
        assertEquals(fresh, BannerCache.getBannersFromCache(context))
    }

    @Test
    fun cachesExpire() {
        val context = TestSupport.context()
        val banners = listOf(Banner(1, "b", "u", "<p>x</p>"))
        BannerCache.saveBannersToCache(context, banners)
        assertEquals(banners, BannerCache.getBannersFromCache(context))
        val bannerPrefs = context.getSharedPreferences("banner_cache", Context.MODE_PRIVATE)
        // Backdating the save time past one day makes the next read return null and also delete
        // the stored list, as the next assertion checks.
        bannerPrefs.edit().putLong("banner_cache_time", System.currentTimeMillis() - day - 60_000).commit()
        assertNull(BannerCache.getBannersFromCache(context))
        assertFalse(bannerPrefs.contains("cached_banners"))

        // Fetches films 1 and 2, so the cache holds real server data.
        val films = runBlocking { RetrofitClient.api.getMoviesById("1,2") }
        CacheUtils.saveMoviesToCache(context, films)
        assertEquals(films, CacheUtils.loadMoviesFromCache(context))
        val moviePrefs = context.getSharedPreferences("movie_cache", Context.MODE_PRIVATE)
        // The film list cache keeps its time in its own prefs file under its own key, and expires
        // the same way.
        moviePrefs.edit().putLong("cache_time", System.currentTimeMillis() - day - 60_000).commit()
        assertNull(CacheUtils.loadMoviesFromCache(context))
        assertFalse(moviePrefs.contains("cached_movies"))

        CacheUtils.saveMoviesByIdToCache(context, "1,2", films)
        assertEquals(films, CacheUtils.loadMoviesByIdFromCache(context, "1,2"))
        // The by-id cache is one JSON file per id string, named after it; its age comes from the
        // file's modification time, which setLastModified backdates.
        val byId = File(context.cacheDir, "movies_by_id_cache/1,2.json")
        byId.setLastModified(System.currentTimeMillis() - day - 60_000)
        assertNull(CacheUtils.loadMoviesByIdFromCache(context, "1,2"))
        // An expired file is deleted on read, not just ignored.
        assertFalse(byId.exists())

    }
}
