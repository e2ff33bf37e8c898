/*
 * Robolectric tests of the search screen and the search helpers behind it. The UI tests build
 * MainActivity and use openSearch to switch the bottom bar to the search tab. They then type a
 * query or pick filters and pump the main looper through TestSupport.idleUntil until results from
 * the local backend show in the recycler. The other tests call FuzzySearchUtils, SearchManager and
 * CacheUtils directly, checking fuzzy matching, filtering, the search_cache files under cacheDir,
 * their expiry, and the fallbacks used when the API fails, which withServerDown forces by swapping
 * Retrofit's service for a throwing proxy. setUp runs first so the server address is set before
 * app code reads it.
 */
package it.renvivik.filmer

import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.SearchFilters
import it.renvivik.filmer.network.ApiService
import it.renvivik.filmer.network.RetrofitClient
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.ui.search.SearchFragment
import it.renvivik.filmer.utils.CacheUtils
import it.renvivik.filmer.utils.FuzzySearchUtils
import it.renvivik.filmer.utils.MovieCache
import it.renvivik.filmer.utils.SearchManager
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun setUp() {
        // Only the first call in the JVM starts the backend; later calls return the address
        // already stored.
        TestSupport.startServer()
    }

    /**
     * setup() takes the activity through create, start and resume before the tab is switched.
     */
    private fun openSearch(): MainActivity = openSearch(Robolectric.buildActivity(MainActivity::class.java).setup().get())

    private fun openSearch(activity: MainActivity): MainActivity {
        // Setting selectedItemId acts like a tap on the tab; navigation then commits on the main
        // looper, so the helper waits until the host's current destination is SearchFragment.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_search
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        TestSupport.idleUntil { host.childFragmentManager.primaryNavigationFragment is SearchFragment }
        return activity
    }

    /** Titles of the laid-out result rows. */
    private fun RecyclerView.titles(): List<String> {
        // The exact 1080 × 20000 px measure and layout make the RecyclerView bind every result
        // row, not just a screen's worth, so childCount covers the whole list in display order;
        // each row must hold a textTitle view.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.textTitle).text.toString() }
    }

    @Test
    fun typedQuerySearchesServerShowsResultsAndOpensFilm() {
        val activity = openSearch()
        val input = activity.findViewById<TextInputEditText>(R.id.searchInput)
        val list = activity.findViewById<RecyclerView>(R.id.searchRecycler)
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key, and the
        // adapter may still be null before the first answer, hence the fallback to 0.
        input.setText("Северный")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Северный ветер"), list.titles())

        list.getChildAt(0).performClick()
        // Robolectric records the started intent instead of launching it; the test expects the
        // detail screen, with the clicked film under the "movie" extra.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getParcelableExtra<MovieItem>("movie")!!.id)

        // A query with no hits is expected to empty the list and show the toast text.
        input.setText("Несуществующее")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestSupport.idleUntil { list.adapter!!.itemCount == 0 }
        assertEquals("Ничего не найдено", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun filtersAloneGoToServerApplyHidesPanelResetClearsAndSearchesAgain() {
        val activity = openSearch()
        val panel = activity.findViewById<View>(R.id.filtersLayout)
        val list = activity.findViewById<RecyclerView>(R.id.searchRecycler)
        // The Material end icon of the search field is expected to open the filters panel;
        // findViewById takes the first view with that id.
        activity.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        assertEquals(View.VISIBLE, panel.visibility)

        val genre = activity.findViewById<AutoCompleteTextView>(R.id.genreSpinner)
        val year = activity.findViewById<AutoCompleteTextView>(R.id.yearFromSpinner)
        val country = activity.findViewById<AutoCompleteTextView>(R.id.countrySpinner)
        // Passing false sets the text without filtering the dropdown, so no suggestion popup
        // opens.
        genre.setText("аниме", false)
        year.setText("2015", false)
        country.setText("Все", false)
        activity.findViewById<View>(R.id.applyFiltersButton).performClick()
        // The panel is expected to hide at once on apply, before any server answer, while the
        // filter-only search still goes to the server.
        assertEquals(View.GONE, panel.visibility)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(setOf("Клинок рассвета", "Стальные сердца"), list.titles().toSet())

        // Reset is expected to clear the three fields and run an unfiltered search, so the wait is
        // for more than the two filtered films.
        activity.findViewById<View>(R.id.resetFiltersButton).performClick()
        assertEquals(listOf("", "", ""), listOf(genre, year, country).map { it.text.toString() })
        TestSupport.idleUntil { list.adapter!!.itemCount > 2 }
        assertTrue(list.titles().containsAll(listOf("Северный ветер", "Клинок рассвета", "Приключения Ёжика")))
    }

    /**
     * Builds a MovieItem with only the id, the title (given in two positions), year, genres and
     * country set, and every other field null or 0.
     */
    private fun movie(id: Int, title: String, year: String? = null, genres: String? = null, country: String? = null) =
        MovieItem(id, title, null, null, null, null, null, null, null, null, title, null, null, year, genres, 0, null, null, null, country)

    @Test
    fun fuzzyTypoVariantsAndSimilarity() {
        val film = movie(1, "Северный ветер")
        // Threshold above 0.9 leaves only the one-typo variants contained in a title.
        for (typo in listOf("свеер", "сивер", "севеер", "севр", "ВЕТЕР"))
            // The typo doubles as the assertion message, so a failure names the variant.
            assertTrue(typo, FuzzySearchUtils.fuzzyMatch(film, typo, 1.0))
        assertFalse(FuzzySearchUtils.fuzzyMatch(film, "сивир", 1.0))
        assertFalse(FuzzySearchUtils.fuzzyMatch(film, "Пыльная"))
        // A one-letter query or word matches only titles that hold that letter.
        assertFalse(FuzzySearchUtils.fuzzyMatch(film, "ж"))
        assertFalse(FuzzySearchUtils.advancedFuzzyMatch(film, "ветер ж"))
        assertTrue(FuzzySearchUtils.advancedFuzzyMatch(film, "ветер в"))

        // A word found inside the text is expected to score 0.9. The English pairs expect the
        // known Jaro–Winkler values: for martha/marhta, Jaro (1 + 1 + 5/6)/3 ≈ 0.9444, plus 3
        // prefix letters × 0.1 × 0.0556 ≈ 0.9611; for dwayne/duane, 0.8222 + 1 × 0.1 × 0.1778 =
        // 0.84.
        assertEquals(0.9, FuzzySearchUtils.similarity("Северный ветер!", "ветер"), 1e-9)
        assertEquals(0.9611, FuzzySearchUtils.similarity("martha", "marhta"), 1e-4)
        assertEquals(0.84, FuzzySearchUtils.similarity("dwayne", "duane"), 1e-4)
        assertEquals(0.0, FuzzySearchUtils.similarity("abc", "xyz"), 1e-9)
    }

    @Test
    fun filterMoviesByYearGenreAndCountry() {
        val movies = listOf(
            movie(1, "A", "2019", "драма, мелодрама", "Россия"),
            movie(2, "B", "2021", "триллер, боевик", "США, Великобритания"),
            movie(3, "C", null, "мелодрама", "США"),
            movie(4, "D", "2010", "аниме", null)
        )
        // Local helper that passes a null query, so only the year, genre and country arguments
        // filter.
        fun ids(yearFrom: String? = null, yearTo: String? = null, genres: List<String>? = null, countries: List<String>? = null) =
            FuzzySearchUtils.filterMovies(movies, null, yearFrom, yearTo, genres, countries).map { it.id }
        assertEquals(listOf(1, 2, 3, 4), ids())
        // The lower bound is inclusive (2019 stays), and a film without a year drops out once a
        // year bound is set.
        assertEquals(listOf(1, 2), ids(yearFrom = "2019"))
        // The word "все" as a bound is expected to mean no bound.
        assertEquals(listOf(1, 2, 3, 4), ids(yearFrom = "все"))
        // 2015–2020 keeps 2019 and drops 2021 and 2010.
        assertEquals(listOf(1), ids(yearFrom = "2015", yearTo = "2020"))
        // Genre matching ignores case and matches inside a genre word: "Драма" also catches film
        // 3's "мелодрама".
        assertEquals(listOf(1, 3), ids(genres = listOf("Драма")))
        // Several genres are alternatives: "боевик" gives film 2, "аниме" film 4.
        assertEquals(listOf(2, 4), ids(genres = listOf("аниме", "боевик")))
        // Countries match case-insensitively inside the comma list; film 4, with no country, drops
        // out.
        assertEquals(listOf(2, 3), ids(countries = listOf("сша")))
        // Positional order is yearFrom, yearTo, genres, countries; all given criteria must hold at
        // once.
        assertEquals(listOf(2), ids("2020", null, listOf("боевик"), listOf("США")))
        // A blank query counts as none; the third argument here is yearFrom.
        assertEquals(listOf(2), FuzzySearchUtils.filterMovies(movies, " ", "2020").map { it.id })
    }

    /**
     * A getter, so the path is rebuilt from the current application context on each use.
     */
    private val searchDir get() = File(TestSupport.context().cacheDir, "search_cache")

    /** Runs [block] with RetrofitClient.api answering every call with a failure, then restores it. */
    private suspend fun <T> withServerDown(block: suspend () -> T): T {
        // Reading api first forces the lazy to build the real service, so real holds it and the
        // finally block puts it back.
        RetrofitClient.api
        // api is a by-lazy property of the RetrofitClient object: its Lazy sits in the static
        // field api$delegate (hence get(null)), and the built value sits in that Lazy's private
        // _value field.
        val lazy = RetrofitClient::class.java.getDeclaredField("api\$delegate").apply { isAccessible = true }.get(null)
        val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val real = value.get(lazy)
        // Every ApiService method of the proxy throws IllegalStateException, the exception the
        // fallback tests expect when no cache answers.
        value.set(lazy, Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ ->
            throw IllegalStateException("server down")
        })
        // Restoring in finally keeps a failing block from leaving later tests with the dead
        // service.
        try { return block() } finally { value.set(lazy, real) }
    }

    @Test
    fun searchManagerCacheKeyAndFallbacks() = runBlocking {
        val ctx = TestSupport.context()
        val filters = SearchFilters(query = "ветер", yearFrom = "2000", genres = listOf("драма", "мелодрама"))
        assertEquals(listOf(1), SearchManager.searchWithFilters(ctx, filters).map { it.id })
        // Entries are stored under the bare query and under the combined key
        // q_<query>_yf_<yearFrom>_g_<genres joined by commas>. In file names a comma becomes
        // %002c, i.e. % plus the four hex digits of U+002C.
        assertEquals(setOf("ветер.json", "q_ветер_yf_2000_g_драма%002cмелодрама.json"), searchDir.list()!!.toSet())
        // A text search drops the server's films after the end year.
        assertEquals(emptyList<MovieItem>(), SearchManager.searchWithFilters(ctx, SearchFilters(query = "ветер", yearTo = "2010")))

        // A stored entry under the combined key answers first, filtered again.
        CacheUtils.saveSearchResultToCache(ctx, "q_ветер_yf_2000_g_драма,мелодрама",
            listOf(movie(99, "Ветер перемен", "2005", "драма"), movie(98, "Ветер", "1990", "драма")))
        // The stored entry answers instead of the server and is filtered again: yearFrom 2000
        // keeps 99 (2005) and drops 98 (1990).
        assertEquals(listOf(99), SearchManager.searchWithFilters(ctx, filters).map { it.id })

        withServerDown {
            // Query: the raw entry for the query, filtered; no entry -> the error.
            assertEquals(listOf(1), SearchManager.searchWithFilters(ctx, filters.copy(yearFrom = "2010")).map { it.id })
            // The empty catch accepts the proxy's exception, which is expected to come through
            // unchanged.
            try { SearchManager.searchWithFilters(ctx, SearchFilters(query = "гавань")); fail() } catch (e: IllegalStateException) {}

            // Filters only: the full movie cache, filtered; none -> the error.
            val genreOnly = SearchFilters(genres = listOf("аниме"))
            // No movie cache exists yet in this test, so the server error is expected.
            try { SearchManager.searchWithFilters(ctx, genreOnly); fail() } catch (e: IllegalStateException) {}
            CacheUtils.saveMoviesToCache(ctx, listOf(movie(5, "E", "1999", "аниме"), movie(6, "F", "2005", "драма")))
            // The full cache is filtered locally: only film 5 is anime, and yearTo 2000 keeps 1999
            // and drops 2005.
            assertEquals(listOf(5), SearchManager.searchWithFilters(ctx, genreOnly).map { it.id })
            assertEquals(listOf(5), SearchManager.searchWithFilters(ctx, SearchFilters(yearTo = "2000")).map { it.id })

            // The public helpers never rethrow: the query's entry, else nothing.
            assertEquals(listOf(1), SearchManager.legacySearch(ctx, "ветер").map { it.id })
            assertEquals(emptyList<MovieItem>(), SearchManager.fuzzySearch(ctx, "гавань"))
        }
    }

    @Test
    fun publicHelpersWorkAgainstServer() = runBlocking {
        val ctx = TestSupport.context()
        // fuzzySearch is expected to store its result under <query>_fuzzy_0.6, with the space
        // escaped as %0020.
        assertEquals(listOf(3), SearchManager.fuzzySearch(ctx, "Тихая гавань").map { it.id })
        assertTrue(File(searchDir, "Тихая%0020гавань_fuzzy_0.6.json").exists())
        assertEquals(listOf(2), SearchManager.legacySearch(ctx, "рейс").map { it.id })
        assertEquals(listOf(2), CacheUtils.loadSearchResultFromCache(ctx, "рейс")!!.map { it.id })
        SearchManager.clearSearchCache(ctx)
        // Clearing empties the directory but leaves it in place, since list() is not null.
        assertEquals(0, searchDir.list()!!.size)

        // forceRefresh is expected to fetch the full list from the server and write the movie
        // cache in the same order.
        val all = MovieCache.forceRefresh(ctx)
        assertTrue(all.size >= 13)
        assertEquals(all.map { it.id }, CacheUtils.loadMoviesFromCache(ctx)!!.map { it.id })
    }

    @Test
    fun searchCacheExpiresAfterTwoHoursAndSanitisesNames() {
        val ctx = TestSupport.context()
        // Worked key: space, slash and question mark become %0020, %002f and %003f, while letters,
        // dots and dashes stay.
        CacheUtils.saveSearchResultToCache(ctx, "Север a/b?c.d-e", listOf(movie(1, "A")))
        val file = File(searchDir, "Север%0020a%002fb%003fc.d-e.json")
        assertTrue(file.exists())
        val now = System.currentTimeMillis()
        // Age is taken from the file's modification time: 2 h minus a minute is still fresh, while
        // 2 h plus a minute is stale, so the load returns null and deletes the file.
        file.setLastModified(now - 2 * 3600_000L + 60_000)
        assertEquals(listOf(1), CacheUtils.loadSearchResultFromCache(ctx, "Север a/b?c.d-e")!!.map { it.id })
        file.setLastModified(now - 2 * 3600_000L - 60_000)
        assertNull(CacheUtils.loadSearchResultFromCache(ctx, "Север a/b?c.d-e"))
        assertFalse(file.exists())
        assertNull(CacheUtils.loadSearchResultFromCache(ctx, "missing"))

        // Queries that differ in punctuation, accents or a script other than Latin and Cyrillic keep apart.
        val queries = listOf("a b", "a?b", "café", "cafè", "東京", "大阪")
        queries.forEachIndexed { i, q -> CacheUtils.saveSearchResultToCache(ctx, q, listOf(movie(i, q))) }
        // Each key reads back its own id, so no two of these names share a file.
        assertEquals(queries.indices.toList(), queries.map { CacheUtils.loadSearchResultFromCache(ctx, it)!!.single().id })
    }

    @Test
    fun closingDuringASearchIsNoSearchError() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = openSearch(controller.get())
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // The fragment's lifecycleScope job is taken before the activity closes, to watch the
        // searches it started.
        val searches = host.childFragmentManager.primaryNavigationFragment!!.lifecycleScope.coroutineContext.job
        activity.findViewById<TextInputEditText>(R.id.searchInput).apply {
            setText("Северный")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // Destroying the activity cancels that scope while the request may still be in flight.
        controller.pause().stop().destroy()
        // Waits until every child coroutine has finished, then expects no error-level log under
        // the tag Search.
        TestSupport.idleUntil { searches.children.none() }
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("Search").filter { it.type == Log.ERROR }.map { it.msg })
    }
}
