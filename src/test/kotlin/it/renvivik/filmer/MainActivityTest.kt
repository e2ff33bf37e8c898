/*
 * Checks the main window's bottom navigation and home feed, that each listed view binding can
 * inflate its layout, and that leaving the home and search tabs removes their pending callbacks
 * from the main looper. The last test reads the looper's private message list by reflection
 * through queuedCallbacks, so it depends on the field names of the platform's MessageQueue and
 * Message.
 */
package it.renvivik.filmer

import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.navigation.fragment.NavHostFragment
import it.renvivik.filmer.databinding.*
import it.renvivik.filmer.ui.news.NewsFragment
import it.renvivik.filmer.ui.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    @Test
    fun mainWindowShowsFourTabsAndHomeFeed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val ids = (0 until navView.menu.size()).map { navView.menu.getItem(it).itemId }
        // Order matters: the menu must hold exactly these four items in this order.
        assertEquals(listOf(R.id.navigation_home, R.id.navigation_search, R.id.navigation_categories, R.id.navigation_profile), ids)

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // NewsFragment must be the start destination before the grid is looked up, because
        // findViewById finds the grid only once that fragment's view exists.
        TestSupport.idleUntil { host.childFragmentManager.primaryNavigationFragment is NewsFragment }
        val grid = activity.findViewById<RecyclerView>(R.id.movieRecycler)
        TestSupport.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // At least ten films must reach the home grid.
        assertTrue(grid.adapter!!.itemCount >= 10)
    }

    @Test
    fun everyBindingClassInflatesItsLayout() {
        // each bind() throws on a missing view or a view of another class; ActivityMainBinding,
        // whose nav host needs an activity, is inflated by MainActivity in the test above
        val i = LayoutInflater.from(ContextThemeWrapper(TestSupport.context(), R.style.Theme_Filmer))
        // The root's class name is the assertion message, so a failure names the layout; a null
        // parent shows inflate did not attach the root anywhere.
        listOf(ActivityBannerDetailsBinding.inflate(i), ActivityChatsBinding.inflate(i), ActivityCommentsBinding.inflate(i),
            ActivityDialogBinding.inflate(i), ActivityFavoriteBinding.inflate(i), ActivityLoginBinding.inflate(i),
            ActivityMessagesBinding.inflate(i), FragmentCategoryBinding.inflate(i),
            ItemDialogBinding.inflate(i), ItemMessageInBinding.inflate(i), ItemMessageOutBinding.inflate(i),
            ItemMovieBinding.inflate(i), ItemMovieHorizontalBinding.inflate(i), ItemMovieRecentBinding.inflate(i),
            ItemOrderBinding.inflate(i), ItemPosterBinding.inflate(i), ItemSearchMovieBinding.inflate(i),
            LayoutSearchFiltersBinding.inflate(i)
        ).forEach { assertTrue(it.root.javaClass.name, it.root.parent == null) }
    }

    /** Classes of the callbacks still queued on the main looper, delayed ones included. */
    private fun queuedCallbacks(): List<String> {
        // mMessages is the head of the queue's singly linked list, and next links each Message to
        // the following one, delayed messages included.
        val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        var message = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
            .get(Looper.getMainLooper().queue) as Message?
        val names = mutableListOf<String>()
        while (message != null) {
            // Only messages posted as Runnables have a callback; plain handler messages are
            // skipped.
            message.callback?.let { names += it.javaClass.name }
            message = next.get(message) as Message?
        }
        return names
    }

    @Test
    fun leavingHomeAndSearchStopsTheirAdChecks() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // Each pair gives the tab to switch to and the fragment expected on screen before the
        // switch: home, then search.
        for ((tab, screen) in listOf(R.id.navigation_search to NewsFragment::class.java, R.id.navigation_profile to SearchFragment::class.java)) {
            val left = host.childFragmentManager.primaryNavigationFragment!!
            assertTrue(screen.isInstance(left))
            navView.selectedItemId = tab
            // Waits until the fragment being left has destroyed its view; after that its callbacks
            // must be gone.
            TestSupport.idleUntil { left.view == null }
            // Any queued runnable whose class is nested in the fragment has a name starting with
            // the fragment's class name, so none may remain.
            assertEquals(emptyList<String>(), queuedCallbacks().filter { it.startsWith(screen.name) })
        }
    }
}
