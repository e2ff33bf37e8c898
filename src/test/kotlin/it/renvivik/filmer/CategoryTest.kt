package it.renvivik.filmer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.ui.category.CategoryFragment
import it.renvivik.filmer.ui.details.MovieDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    @Test
    fun fourRowsShowCacheFirstThenServerListsAndPosterOpensFilm() {
        val cache = TestSupport.context().getSharedPreferences("cache", Context.MODE_PRIVATE)
        cache.edit().putString("category_20", """[{"id":500,"title":"Из кэша","comm_num":0}]""").commit()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_categories
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        host.childFragmentManager.executePendingTransactions()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CategoryFragment)

        val container = activity.findViewById<ViewGroup>(R.id.categoryContainer)
        val rows = (0 until container.childCount).map { container.getChildAt(it) }
        assertEquals(listOf("Фильмы", "Сериалы", "Аниме", "Мультфильмы"),
            rows.map { it.findViewById<TextView>(R.id.categoryTitle).text.toString() })
        val lists = rows.map { it.findViewById<RecyclerView>(R.id.categoryRecyclerView) }
        // Before the main looper runs, only the cached row has posters.
        assertEquals(listOf(null, null, 1, null), lists.map { it.adapter?.itemCount })

        TestSupport.idleUntil { lists.all { (it.adapter?.itemCount ?: 0) > 1 } }
        assertEquals(listOf(5, 3, 3, 2), lists.map { it.adapter!!.itemCount })
        val saved = JsonParser.parseString(cache.getString("category_9", null)).asJsonArray
        assertEquals((1..5).toList(), saved.map { it.asJsonObject["id"].asInt })

        val first = lists[0]
        first.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        first.layout(0, 0, 1080, 600)
        first.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getParcelableExtra<MovieItem>("movie")!!.id)
    }
}
