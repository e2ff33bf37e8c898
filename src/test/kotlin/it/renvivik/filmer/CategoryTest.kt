/*
 * Exercises the categories screen of MainActivity under Robolectric against the test server that
 * TestSupport starts before each test. openCategories switches the bottom navigation to categories
 * and forces the pending navigation, so the CategoryFragment is the primary fragment when it
 * returns. rowLists collects each row's RecyclerView from categoryContainer. The first test seeds
 * the cache preferences, then checks that cached data shows before the server answers and server
 * data after, and clicks a poster. The second points the app at a server that answers every
 * request with an error JSON and checks that nothing is cached and that a later open still loads
 * the real lists.
 */
package it.renvivik.filmer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.ui.category.CategoryFragment
import it.renvivik.filmer.ui.details.MovieDetailActivity
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    /**
     * A getter, so each use fetches the cache preferences from the current context.
     */
    private val cache get() = TestSupport.context().getSharedPreferences("cache", Context.MODE_PRIVATE)

    private fun openCategories(): Pair<MainActivity, CategoryFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_categories
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // Without this, the fragment transaction from the navigation change is still pending and
        // the cast below would fail.
        host.childFragmentManager.executePendingTransactions()
        return activity to host.childFragmentManager.primaryNavigationFragment as CategoryFragment
    }

    private fun rowLists(activity: MainActivity): List<RecyclerView> {
        val container = activity.findViewById<ViewGroup>(R.id.categoryContainer)
        // Each row view holds its own categoryRecyclerView, so the lists follow the row order.
        return (0 until container.childCount).map { container.getChildAt(it).findViewById(R.id.categoryRecyclerView) }
    }

    @Test
    fun fourRowsShowCacheFirstThenServerListsAndPosterOpensFilm() {
        // commit writes synchronously, so the cached row exists before the activity reads it; the
        // assertion below shows category_20 feeds the third row.
        cache.edit().putString("category_20", """[{"id":500,"title":"Из кэша","comm_num":0}]""").commit()

        val (activity, _) = openCategories()

        val container = activity.findViewById<ViewGroup>(R.id.categoryContainer)
        val rows = (0 until container.childCount).map { container.getChildAt(it) }
        // Four rows in this fixed order, which the per-row counts below rely on.
        assertEquals(listOf("Фильмы", "Сериалы", "Аниме", "Мультфильмы"),
            rows.map { it.findViewById<TextView>(R.id.categoryTitle).text.toString() })
        val lists = rowLists(activity)
        // Before the main looper runs, only the cached row has posters.
        assertEquals(listOf(null, null, 1, null), lists.map { it.adapter?.itemCount })

        // More than one item rules out the single cached item, so this waits until the server data
        // has arrived for every row.
        TestSupport.idleUntil { lists.all { (it.adapter?.itemCount ?: 0) > 1 } }
        assertEquals(listOf(5, 3, 3, 2), lists.map { it.adapter!!.itemCount })
        // The server list replaces the cache under category_9 with ids 1 to 5 in order.
        val saved = JsonParser.parseString(cache.getString("category_9", null)).asJsonArray
        assertEquals((1..5).toList(), saved.map { it.asJsonObject["id"].asInt })

        val first = lists[0]
        // A RecyclerView has no child views until it is measured and laid out, so it is given an
        // exact 1080 by 600 size first.
        first.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        first.layout(0, 0, 1080, 600)
        first.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, started.component?.className)
        // The first poster in the first row opens film 1.
        assertEquals(1, started.getParcelableExtra<MovieItem>("movie")!!.id)
    }

    @Test
    fun errorBodyIsNotCachedAndNextOpenShowsServerLists() {
        // Counts the requests served, read from the test thread while the server thread writes it.
        val served = AtomicInteger()
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = """{"error":"database unavailable"}""".toByteArray()
                // Status 200 with an error body, so the app has to spot the failure from the
                // content rather than the code.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
                served.incrementAndGet()
            }
            start()
        }
        // Saved so that finally can point later code back at the normal test server.
        val server = System.getProperty("filmer.server")
        System.setProperty("filmer.server", "http://127.0.0.1:${failing.address.port}")
        try {
            val (_, fragment) = openCategories()
            val loads = fragment.viewLifecycleOwner.lifecycleScope.coroutineContext.job
            // Four requests means one per row; waiting also until the fragment's view scope has no
            // child jobs ensures every load finished before the property is restored.
            TestSupport.idleUntil { served.get() == 4 && loads.children.none() }
        } finally {
            System.setProperty("filmer.server", server)
            failing.stop(0)
        }
        // The error body was not stored in the cache.
        assertNull(cache.getString("category_9", null))

        // A fresh open uses the restored server and loads the same counts as the first test.
        val (activity, _) = openCategories()
        val lists = rowLists(activity)
        TestSupport.idleUntil { lists.all { (it.adapter?.itemCount ?: 0) > 1 } }
        assertEquals(listOf(5, 3, 3, 2), lists.map { it.adapter!!.itemCount })
    }
}
