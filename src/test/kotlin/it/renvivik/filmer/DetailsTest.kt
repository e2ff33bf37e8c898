/*
 * Checks the film pages under Robolectric against the test server that TestSupport starts: the
 * MovieDetailActivity fields and buttons, the favourite toggle, the player URL chosen by
 * PlayerActivity, comment listing and posting in CommentsActivity, placeholder hiding, the watched
 * history and comment row binding. http calls the server's api directly, with a GET or a JSON
 * POST, and film picks a MovieItem from get_movies.php by id, so every page is built from the
 * server's own data. Started activities, toasts, dialogs and WebView loads are read back through
 * Robolectric shadows. Sign-in state and favourites live in the user SharedPreferences, which
 * TestSupport.signIn fills.
 */
package it.renvivik.filmer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import it.renvivik.filmer.adapter.WatchedAdapter
import it.renvivik.filmer.model.CommentItem
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.ui.details.CommentViewHolder
import it.renvivik.filmer.ui.details.CommentsAdapter
import it.renvivik.filmer.ui.details.CommentsActivity
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.ui.details.PlayerActivity
import it.renvivik.filmer.ui.messages.SelectUserToSendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private lateinit var server: String

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    /**
     * A non-null body turns the call into a POST; the whole reply is read as UTF-8.
     * HttpURLConnection throws on inputStream for a 4xx or 5xx status.
     */
    private fun http(path: String, body: String? = null): String {
        val c = URL("$server/api/$path").openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Fetches the full list on every call; first throws if the server has no film with that id.
     */
    private fun film(id: Int): MovieItem =
        Gson().fromJson(http("get_movies.php"), Array<MovieItem>::class.java).first { it.id == id }

    private fun detail(movie: MovieItem) = Robolectric.buildActivity(MovieDetailActivity::class.java,
        Intent(TestSupport.context(), MovieDetailActivity::class.java).putExtra("movie", movie)).setup().get()

    private fun player(movie: MovieItem) = Robolectric.buildActivity(PlayerActivity::class.java,
        Intent(TestSupport.context(), PlayerActivity::class.java).putExtra("movie", movie)).setup().get()

    /**
     * A null movieId leaves the movieid extra out, which the finishing checks use.
     */
    private fun comments(movieId: Int?) = Robolectric.buildActivity(CommentsActivity::class.java,
        Intent(TestSupport.context(), CommentsActivity::class.java).apply { movieId?.let { putExtra("movieid", it) } })
        .setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun url(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl
    /**
     * Opens the player menu dialog and clicks the entry at index; the player tests show 0 is Turbo
     * and 1 is Kodik.
     */
    private fun choosePlayer(a: Activity, index: Int) {
        a.findViewById<View>(R.id.menuButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
    }
    private fun favourite(a: Activity) = a.findViewById<MaterialButton>(R.id.favoriteButton)
    /**
     * Compares the default colour of the icon tint with R.color.red from resources.
     */
    private fun isRed(b: MaterialButton) = b.iconTint.defaultColor == ContextCompat.getColor(b.context, R.color.red)
    /**
     * createdFromResId tells which drawable resource the icon was loaded from.
     */
    private fun isAddIcon(b: MaterialButton) = shadowOf(b.icon).createdFromResId == R.drawable.icon_bookmark_add
    /**
     * Null means nothing stored; the toggle test expects the id list or an empty string.
     */
    private fun favoritesPref() =
        TestSupport.context().getSharedPreferences("user", Context.MODE_PRIVATE).getString("favorites", null)

    @Test
    fun filmPageShowsFieldsAndOpensPlayerShareAndComments() {
        val a = detail(film(1))
        // The eight fields come out in the order of the id list below, each with its Russian label
        // and the server's values for film 1.
        assertEquals(listOf("Северный ветер", "North Wind 2019", "Рейтинг Кинопоиска: 7.4", "драма, мелодрама",
            "Возрастное ограничение: 16+", "Продолжительность: 118 мин.", "Страна: Россия",
            "Актёры: Алексей Громов, Ольга Светлова"), listOf(R.id.titleText, R.id.originalTitleText, R.id.ratingText,
            R.id.genresText, R.id.vozrastText, R.id.durationText, R.id.filmCountryText, R.id.actorsText).map { text(a, it) })
        assertTrue(text(a, R.id.fullStoryText).startsWith("Смотритель маяка"))

        // Watch starts PlayerActivity with the film and also puts the film first in the watched
        // list.
        a.findViewById<View>(R.id.watchButton).performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals(1, play.getParcelableExtra<MovieItem>("movie")!!.id)
        assertEquals(1, WatchedAdapter(a).getWatched().first().id)

        a.findViewById<View>(R.id.shareButton).performClick()
        val share = shadowOf(a).nextStartedActivity
        assertEquals(SelectUserToSendActivity::class.java.name, share.component!!.className)
        assertEquals(1, share.getParcelableExtra<MovieItem>("movie_to_send")!!.id)

        a.findViewById<View>(R.id.commentsButton).performClick()
        val comm = shadowOf(a).nextStartedActivity
        assertEquals(CommentsActivity::class.java.name, comm.component!!.className)
        assertEquals(1, comm.getIntExtra("movieid", 0))
    }

    @Test
    fun favouriteButtonTogglesThroughServerAndNeedsSignIn() {
        // nanoTime makes the login new on every run, so registration does not collide with an
        // existing user on the server.
        val login = "fav${System.nanoTime()}"
        val reg = Gson().fromJson(http("register.php",
            """{"login":"$login","password":"p1","email":"$login@x.example","fullname":"F"}"""), JsonObject::class.java)
        TestSupport.signIn(reg["user_id"].asInt, login)
        val a = detail(film(3))
        val button = favourite(a)
        assertTrue(isAddIcon(button))

        button.performClick()
        // Waits for the server round trip; after it the stored favourites are just film id 3.
        TestSupport.idleUntil { favoritesPref() == "3" }
        assertEquals("Фильм добавлен", ShadowToast.getTextOfLatestToast())
        assertTrue(isRed(button) && !isAddIcon(button))

        button.performClick()
        // Removing the only favourite leaves an empty string, not null.
        TestSupport.idleUntil { favoritesPref() == "" }
        assertEquals("Фильм удалён", ShadowToast.getTextOfLatestToast())
        assertTrue(!isRed(button) && isAddIcon(button))

        // Clearing the user preferences signs out, so this click must be refused without touching
        // the button state.
        TestSupport.context().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit()
        button.performClick()
        // Runs the pending main-looper work so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Вы не авторизованы", ShadowToast.getTextOfLatestToast())
        assertTrue(isAddIcon(button))
    }

    @Test
    fun playerLoadsTurboAndSwitchesToKodik() {
        val a = player(film(9))
        // Turbo is the default player and needs only the kpid.
        assertEquals("https://filmer.example/api/players/turbo.php?kpid=1000009", url(a))
        choosePlayer(a, 1)
        // Kodik receives both the kpid and the Shikimori id.
        assertEquals("https://filmer.example/api/players/kodik.php?kpid=1000009&shikimoriID=50009", url(a))
        choosePlayer(a, 0)
        assertEquals("https://filmer.example/api/players/turbo.php?kpid=1000009", url(a))
    }

    @Test
    fun playerNotFoundPageAndMissingFilm() {
        val notFound = "https://filmer.example/api/players/notfound.html"
        // film 8 has neither id: both players give the not-found page
        val none = player(film(8))
        assertEquals(notFound, url(none))
        choosePlayer(none, 1)
        assertEquals(notFound, url(none))
        // film 10 has only a Shikimori id: Turbo cannot play it, Kodik gets it alone
        val anime = player(film(10))
        assertEquals(notFound, url(anime))
        choosePlayer(anime, 1)
        assertEquals("https://filmer.example/api/players/kodik.php?shikimoriID=50010", url(anime))

        // finishing in onCreate goes straight to onDestroy, as on a device
        val noFilm = Robolectric.buildActivity(PlayerActivity::class.java).create()
        assertTrue(noFilm.get().isFinishing)
        // Drives the finished activity to destroyed so no activity is left half set up.
        noFilm.destroy()
    }

    @Test
    fun commentsListedAndAddedWhenSignedIn() {
        // Film 1 has at least two comments on the server, so the empty view must be hidden.
        val seeded = comments(1)
        val list = seeded.findViewById<RecyclerView>(R.id.commentsList)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        assertEquals(View.GONE, seeded.findViewById<View>(R.id.emptyView).visibility)

        // An id above 100 000 that changes each run, so it has no comments.
        val a = comments(100_000 + (System.nanoTime() % 100_000).toInt())   // a film nobody commented on
        val empty = a.findViewById<View>(R.id.emptyView)
        TestSupport.idleUntil { empty.visibility == View.VISIBLE }
        // Signs in only after the list has loaded, before sending.
        TestSupport.signIn(2, "maria")
        // Text padded with spaces still counts as a comment because it is not blank.
        a.findViewById<EditText>(R.id.commentInput).setText("  Отличный фильм  ")
        // The send action is the end icon of the Material text input layout.
        a.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        val rows = a.findViewById<RecyclerView>(R.id.commentsList)
        // Waits until the one new comment is listed and the empty view is hidden again.
        TestSupport.idleUntil { rows.adapter?.itemCount == 1 && empty.visibility == View.GONE }
        assertEquals("Комментарий добавлен", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun commentsRefuseEmptyTextGuestAndMissingFilm() {
        val a = comments(2)
        val input = a.findViewById<EditText>(R.id.commentInput)
        val send = a.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        // Blank text is checked before sign-in: the user is a guest here, yet the toast asks for
        // text.
        input.setText("   ")
        send.performClick()
        assertEquals("Введите текст комментария", ShadowToast.getTextOfLatestToast())
        input.setText("Без входа")
        send.performClick()
        assertEquals("Вы не авторизованы", ShadowToast.getTextOfLatestToast())

        // Without movieid the comments screen finishes at once.
        assertTrue(comments(null).isFinishing)
    }

    @Test
    fun hiddenPlaceholderRules() {
        val shown = film(1)
        // Literal placeholder values hide their views; the plot placeholder is hidden even with
        // spaces around it.
        val placeholders = shown.copy(genres = "{genres}", vozrast = "{vozrast}", duration = "{duration}",
            actors = "{actors}", country = "{country}", full_story = "  [XFVALUE_PLOT]  ")
        // Blank, empty and null values hide their views just as placeholders do.
        val blanks = shown.copy(genres = " ", vozrast = null, duration = "", actors = null, country = "  ", full_story = null)
        val ids = listOf(R.id.genresText, R.id.vozrastText, R.id.durationText, R.id.actorsText,
            R.id.filmCountryText, R.id.fullStoryText)
        for (movie in listOf(placeholders, blanks)) {
            val a = detail(movie)
            ids.forEach { assertEquals(View.GONE, a.findViewById<View>(it).visibility) }
        }
        // a word merely containing a placeholder's letters is still shown
        val a = detail(shown.copy(genres = "{genres} драма", original = null, full_story = "<b>Сюжет</b>"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.genresText).visibility)
        assertEquals("2019", text(a, R.id.originalTitleText))
        assertEquals("Сюжет", text(a, R.id.fullStoryText))
    }

    @Test
    fun checkIfFavoriteMatchesWholeIdsOnly() {
        // The stored favourites have a comma and a space between ids; film 1 must not match even
        // though 12 begins with 1.
        TestSupport.signIn(1, "ivan", favorites = "12, 40")
        assertTrue(isAddIcon(favourite(detail(film(1)))))
        val fav = favourite(detail(film(1).copy(id = 40)))
        assertTrue(!isAddIcon(fav) && isRed(fav))
    }

    @Test
    fun watchedListNewestFirstNoDuplicatesAtMostTen() {
        val watched = WatchedAdapter(TestSupport.context())
        val base = film(1)
        (1..11).forEach { watched.saveMovie(base.copy(id = it)) }
        // After eleven saves the list runs newest first and holds ten films, so film 1, the
        // oldest, is gone.
        assertEquals((11 downTo 2).toList(), watched.getWatched().map { it.id })
        // Saving a film already listed changes nothing; 5 is not moved to the front.
        watched.saveMovie(base.copy(id = 5))
        assertEquals((11 downTo 2).toList(), watched.getWatched().map { it.id })
    }

    @Test
    fun commentDateFormattedOrShownAsReceived() {
        fun dateOf(date: String): String {
            val ctx = TestSupport.context()
            val item = LayoutInflater.from(ctx).inflate(R.layout.item_comment, FrameLayout(ctx), false)
            // The comment text is bound with its HTML tags stripped.
            CommentViewHolder(item).bind(CommentItem(1, 1, 1, date, "ivan", "", "<i>Да</i>", "", 1, 1, 0, 0, 0))
            assertEquals("Да", item.findViewById<TextView>(R.id.commentText).text.toString())
            return item.findViewById<TextView>(R.id.dateText).text.toString()
        }
        // A date in the year-month-day hours-minutes-seconds form is reformatted as day.month.year
        // hours:minutes; any other string is shown as received.
        assertEquals("02.05.2024 18:20", dateOf("2024-05-02 18:20:00"))
        assertEquals("2024-05-02T18:20:00", dateOf("2024-05-02T18:20:00"))
        assertEquals("вчера", dateOf("вчера"))
    }

    @Test
    fun commentRowFarDownStartsFadingInWithinHalfASecond() {
        val adapter = CommentsAdapter()
        // 101 rows, so position 100 is the last one.
        adapter.submitList(List(101) { CommentItem(it, 1, 1, "вчера", "ivan", "", "Да", "", 1, 1, 0, 0, 0) })
        val holder = adapter.createViewHolder(FrameLayout(TestSupport.context()), 0)
        adapter.bindViewHolder(holder, 100)
        // The fade-in delay is capped at 500 ms even for a row this far down.
        assertTrue(holder.itemView.animate().startDelay <= 500)
    }
}
