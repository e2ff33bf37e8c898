/*
 * Covers the profile tab, sign-in, registration, favourites and film orders. Each test either
 * signs in a fixed server account through TestSupport.signIn, registers a fresh one via freshUser,
 * or drives LoginActivity and RegisterActivity and then reads the "user" SharedPreferences they
 * write. recyclerItem forces a measure and layout at 1080×1920, so view holders exist for position
 * lookups. Orders are checked end to end: submitted in NewOrderActivity, then read back by a new
 * MyOrdersActivity.
 */
package it.renvivik.filmer

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import it.renvivik.filmer.adapter.WatchedAdapter
import it.renvivik.filmer.api.ApiClient
import it.renvivik.filmer.model.LoginRequest
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.RegisterRequest
import it.renvivik.filmer.ui.auth.LoginActivity
import it.renvivik.filmer.ui.auth.RegisterActivity
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.ui.profile.FavoriteActivity
import it.renvivik.filmer.ui.profile.MyOrdersActivity
import it.renvivik.filmer.ui.profile.NewOrderActivity
import it.renvivik.filmer.ui.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    /**
     * All signed-in state lives in this prefs file; clearing it signs the user out.
     */
    private fun prefs() = TestSupport.context().getSharedPreferences("user", Context.MODE_PRIVATE)

    /** Registers a new account on the server and signs it in. */
    private fun freshUser() {
        val login = "u" + System.nanoTime()
        // Registers synchronously through the app's Retrofit API, then stores the reply body as
        // the signed-in user in the same way LoginActivity does.
        val user = ApiClient.authApi.register(RegisterRequest(login, "pw", "$login@mail.example", login)).execute().body()!!
        LoginActivity.saveUser(TestSupport.context(), user)
    }

    private fun recyclerItem(recycler: RecyclerView, position: Int): View {
        // Exact 1080×1920 specs make the RecyclerView lay out the rows that fit, so
        // findViewHolderForAdapterPosition finds holders for early positions; rows past the bottom
        // would still be null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    /**
     * Only id and title are read in these tests, so every other field is left empty.
     */
    private fun movie(id: Int, title: String) = MovieItem(id, title, null, null, null, null, null, null, null, null,
        null, null, null, null, null, 0, null, null, null, null)

    @Test
    fun profileTabShowsGuestThenSignedInUserAndLogsOut() {
        // The watched film is saved on the device before launch, so the profile lists it even for
        // a guest.
        WatchedAdapter(TestSupport.context()).saveMovie(movie(3, "Просмотренный"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // Waits for the start destination before switching tabs, so the NavHost has finished its
        // first navigation.
        TestSupport.idleUntil { host.childFragmentManager.primaryNavigationFragment != null }
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile
        TestSupport.idleUntil { host.childFragmentManager.primaryNavigationFragment is ProfileFragment }
        val guest = activity.findViewById<View>(R.id.guestLayout)
        val auth = activity.findViewById<View>(R.id.authLayout)
        assertEquals(View.VISIBLE, guest.visibility)
        assertEquals(View.GONE, auth.visibility)
        activity.findViewById<View>(R.id.loginButton).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        TestSupport.signIn(2, "maria", "Мария Волкова")
        // Pausing and resuming makes the profile re-read the prefs and switch from the guest
        // layout to the signed-in one.
        controller.pause().resume()
        assertEquals(View.GONE, guest.visibility)
        assertEquals(View.VISIBLE, auth.visibility)
        assertEquals("Мария Волкова", activity.text(R.id.fullnameText))
        assertEquals("@maria", activity.text(R.id.usernameText))
        assertEquals("Группа: 4", activity.text(R.id.groupText))
        val avatar = activity.findViewById<ImageView>(R.id.avatarImage).drawable
        // With no photo stored, the avatar falls back to the placeholder drawable.
        assertEquals(R.drawable.ic_avatar_placeholder, shadowOf(avatar).createdFromResId)

        // Logout clears the login and shows the guest layout at once, with no resume needed.
        activity.findViewById<View>(R.id.logoutButton).performClick()
        assertEquals(View.VISIBLE, guest.visibility)
        assertNull(prefs().getString("login", null))

        // The watched list still responds after logout and opens the film saved before launch.
        recyclerItem(activity.findViewById(R.id.watchedRecyclerView), 0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getParcelableExtra<MovieItem>("movie")!!.id)
    }

    @Test
    fun signInStoresTheUserAndCloses() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.type(R.id.usernameInput, "ivan")
        activity.type(R.id.passwordInput, "ivan123")
        activity.findViewById<View>(R.id.loginButton).performClick()
        // Login runs asynchronously; the activity finishes only after a successful reply has been
        // saved.
        TestSupport.idleUntil { activity.isFinishing }
        val p = prefs()
        assertEquals(1, p.getInt("user_id", -1))
        assertEquals("ivan", p.getString("login", null))
        assertEquals("Иван Соколов", p.getString("fullname", null))
        assertEquals(1, p.getInt("user_group", -1))
        // The photo URL is stored exactly as the server sent it, without a scheme.
        assertEquals("//avatars.example/ivan.png", p.getString("foto", null))
        // Favourites are stored as a comma-separated string of ids.
        assertEquals("1,9", p.getString("favorites", null))
    }

    @Test
    fun signInRefusesWrongPasswordAndEmptyFields() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val login = activity.findViewById<EditText>(R.id.usernameInput)
        val password = activity.findViewById<EditText>(R.id.passwordInput)
        val button = activity.findViewById<View>(R.id.loginButton)
        // Fields are checked in order with no request: an empty login is reported first, then an
        // empty password.
        button.performClick()
        assertEquals("Введите логин", login.error?.toString())
        login.setText("ivan")
        button.performClick()
        assertEquals("Введите пароль", password.error?.toString())
        password.setText("wrong")
        // Clears the earlier error, so the wait below sees only the server's verdict.
        password.error = null
        button.performClick()
        TestSupport.idleUntil { password.error != null }
        assertEquals("Неверный логин или пароль", password.error.toString())
        assertFalse(activity.isFinishing)
        // A failed login writes nothing to prefs.
        assertTrue(prefs().all.isEmpty())
    }

    @Test
    fun registrationCreatesAccount() {
        val login = "r" + System.nanoTime()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.type(R.id.usernameInput, login)
        activity.type(R.id.passwordInput, "secret")
        activity.type(R.id.emailInput, "$login@mail.example")
        activity.type(R.id.fullnameInput, "Новый Пользователь")
        activity.findViewById<View>(R.id.registerButton).performClick()
        TestSupport.idleUntil { activity.isFinishing }
        assertEquals(login, prefs().getString("login", null))
        assertEquals("Новый Пользователь", prefs().getString("fullname", null))
        // A new id comes after the existing accounts 1 and 2, and a new user gets group 4.
        assertTrue(prefs().getInt("user_id", -1) > 2)
        assertEquals(4, prefs().getInt("user_group", -1))
        // the account exists on the server: it can sign in
        assertTrue(ApiClient.authApi.login(LoginRequest(login, "secret")).execute().body()!!.success)
    }

    @Test
    fun registrationRefusesTakenLoginAndEmptyField() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val login = activity.findViewById<EditText>(R.id.usernameInput)
        val email = activity.findViewById<EditText>(R.id.emailInput)
        login.setText("ivan")
        activity.type(R.id.passwordInput, "x")
        activity.type(R.id.fullnameInput, "Другой Иван")
        activity.findViewById<View>(R.id.registerButton).performClick()
        // Empty-field errors come before any request, so the taken login is reported only once
        // email is filled in.
        assertEquals("Заполните поле", email.error?.toString())
        email.setText("other@mail.example")
        activity.findViewById<View>(R.id.registerButton).performClick()
        TestSupport.idleUntil { login.error != null }
        assertEquals("Логин уже занят", login.error.toString())
        assertFalse(activity.isFinishing)
        assertTrue(prefs().all.isEmpty())
    }

    @Test
    fun favouritesListsTheStoredIdsOrShowsEmptyText() {
        // Signs in with favourites 1 and 9; FavoriteActivity loads those films by id.
        TestSupport.signIn(1, "ivan", favorites = "1,9")
        val activity = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, recycler.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyText).visibility)
        // Position 1 holds film 9, following the stored order.
        val item = recyclerItem(recycler, 1)
        assertEquals("Клинок рассвета", item.text(R.id.movieTitle))
        item.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(9, opened.getParcelableExtra<MovieItem>("movie")!!.id)

        // An empty favourites string shows the empty text right after setup, with no load to wait
        // for.
        TestSupport.signIn(1, "ivan", favorites = "")
        val empty = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.emptyText).visibility)
    }

    @Test
    fun newOrderIsSentAndListedInMyOrders() {
        freshUser()
        val list = Robolectric.buildActivity(MyOrdersActivity::class.java).setup().get()
        // A fresh user has no orders, so the list shows its empty text once the load returns.
        TestSupport.idleUntil { list.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
        list.findViewById<View>(R.id.createOrderButton).performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(NewOrderActivity::class.java.name, intent.component!!.className)

        // Reuses the intent MyOrdersActivity started, with whatever extras it carries.
        val order = Robolectric.buildActivity(NewOrderActivity::class.java, intent).setup().get()
        order.type(R.id.editFilmName, "Тихий Дон")
        order.type(R.id.editYear, "1958")
        order.type(R.id.editExtraInfo, "Две серии")
        order.findViewById<View>(R.id.btnSubmit).performClick()
        TestSupport.idleUntil { order.isFinishing }
        assertEquals("Заказ отправлен", ShadowToast.getTextOfLatestToast())

        val again = Robolectric.buildActivity(MyOrdersActivity::class.java).setup().get()
        val recycler = again.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, recycler.adapter!!.itemCount)
        val item = recyclerItem(recycler, 0)
        assertEquals("Тихий Дон", item.text(R.id.textFilmName))
        assertEquals("Год: 1958", item.text(R.id.textYear))
        // A new order starts in the pending status.
        assertEquals("Статус: На рассмотрении", item.text(R.id.textStatus))
        assertEquals("Две серии", item.text(R.id.textExtraInfo))
    }

    @Test
    fun orderRulesEmptyNameNoYearAndNoUser() {
        freshUser()
        val order = Robolectric.buildActivity(NewOrderActivity::class.java).setup().get()
        order.findViewById<View>(R.id.btnSubmit).performClick()
        // The error is set on the TextInputLayout two parents up from the EditText, not on the
        // field itself.
        val nameLayout = order.findViewById<EditText>(R.id.editFilmName).parent.parent as TextInputLayout
        assertEquals("Введите название фильма", nameLayout.error?.toString())
        assertFalse(order.isFinishing)

        order.type(R.id.editFilmName, "Без года")
        order.findViewById<View>(R.id.btnSubmit).performClick()
        TestSupport.idleUntil { order.isFinishing }
        val list = Robolectric.buildActivity(MyOrdersActivity::class.java).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, recycler.adapter!!.itemCount)
        val item = recyclerItem(recycler, 0)
        assertEquals("Без года", item.text(R.id.textFilmName))
        // Without a year or extra info, those rows are hidden rather than shown empty.
        assertEquals(View.GONE, item.findViewById<View>(R.id.textYear).visibility)
        assertEquals(View.GONE, item.findViewById<View>(R.id.textExtraInfo).visibility)

        prefs().edit().clear().commit()
        // With no signed-in user, NewOrderActivity finishes during setup.
        assertTrue(Robolectric.buildActivity(NewOrderActivity::class.java).setup().get().isFinishing)
    }
}
