/*
 * Tests the private-message screens (dialog list, single dialog, new dialog and film sharing) and
 * the row rendering of both message adapters. Test data is created with plain HTTP POSTs to the
 * server's PHP endpoints. Each test registers fresh users with nanoTime-based logins, so tests do
 * not share dialogs, and TestSupport.signIn stores the acting user before an activity starts. rows
 * waits until a RecyclerView holds a given count with its last row bound, then returns blank views
 * for rows with no holder. The last two tests bind DialogsAdapter and MessagesAdapter by hand to
 * check how shared-film JSON, long text and timestamps are shown.
 */
package it.renvivik.filmer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import it.renvivik.filmer.adapter.DialogsAdapter
import it.renvivik.filmer.adapter.MessagesAdapter
import it.renvivik.filmer.model.*
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.ui.messages.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * Base URL returned by startServer, set again before each test.
     */
    private lateinit var server: String
    private val gson = Gson()

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    /** Setup data straight to the stand-in: fresh users, their own messages. */
    private fun post(name: String, body: Map<String, Any>): JsonObject {
        // Sends body as JSON and parses the reply as a JsonObject; a connection or parse error
        // propagates and fails the test.
        val c = URL("$server/api/$name").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
        return gson.fromJson(c.inputStream.reader().readText(), JsonObject::class.java)
    }

    private fun newUser(): Pair<Int, String> {
        // nanoTime makes each login unique within a run, which registration needs because taken
        // logins are refused.
        val login = "u" + System.nanoTime()
        // Email and full name are derived from the login; only the login and the returned user_id
        // are used later.
        val r = post("register.php", mapOf("login" to login, "password" to "p", "email" to "$login@x", "fullname" to login))
        return r["user_id"].asInt to login
    }

    /**
     * sendid 0 starts a new dialog; the reply's sendid identifies the dialog, and callers pass it
     * back to reply within the same dialog.
     */
    private fun send(from: Int, to: String, text: String, sendid: Int = 0): Int =
        post("pm_send.php", mapOf("user_id" to from, "recipient_name" to to, "text" to text, "sendid" to sendid))["sendid"].asInt

    private fun film(): MovieItem =
        gson.fromJson(URL("$server/api/get_movies_by_id.php?ids=1").readText(), Array<MovieItem>::class.java)[0]

    /** Waits for [count] rows, the last laid out; rows off screen come back blank. */
    private fun rows(rv: RecyclerView, count: Int): List<View> {
        // Requiring the last row to be bound means layout has finished; waiting on the count alone
        // could return before any rows exist.
        TestSupport.idleUntil { rv.adapter!!.itemCount == count && rv.findViewHolderForAdapterPosition(count - 1) != null }
        // Rows outside the viewport have no view holder and are replaced by an empty View, so text
        // lookups on them would fail.
        return (0 until count).map { rv.findViewHolderForAdapterPosition(it)?.itemView ?: View(rv.context) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.vis(id: Int) = findViewById<View>(id).visibility
    private fun Activity.started(cls: Class<*>): Intent =
        shadowOf(this).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }
    /**
     * A themed parent lets adapters inflate rows that use theme attributes outside an activity.
     */
    private fun parent() = FrameLayout(ContextThemeWrapper(TestSupport.context(), R.style.Theme_Filmer))
    /**
     * A share message is JSON whose data field holds the film already serialized to a JSON string,
     * so the film is encoded twice.
     */
    private fun shareText(movie: MovieItem) = gson.toJson(mapOf("type" to "movie_share", "data" to gson.toJson(movie)))
    /**
     * DialogActivity reads the dialog id and the other user's name from these two extras.
     */
    private fun openDialog(sendid: Int, name: String) = Robolectric.buildActivity(DialogActivity::class.java,
        Intent(TestSupport.context(), DialogActivity::class.java).putExtra("sendid", sendid).putExtra("interlocutor_name", name)
    ).setup().get()

    @Test
    fun dialogListShowsLastMessageRefreshesAndOpensDialogs() {
        val (me, myLogin) = newUser()
        val (other, otherLogin) = newUser()
        // The other user writes first, so for me the dialog's last message is "hi" and it is
        // unread.
        val sendid = send(other, myLogin, "hi")
        TestSupport.signIn(me, myLogin)
        val activity = Robolectric.buildActivity(MessagesActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvDialogs)
        val row = rows(rv, 1)[0]
        assertEquals(otherLogin, row.text(R.id.tvInterlocutorName))
        assertEquals("hi", row.text(R.id.tvLastMessage))
        assertEquals(View.VISIBLE, row.vis(R.id.chipUnread))

        // Pull to refresh: the registered listener reloads.
        send(me, otherLogin, "re", sendid)
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, as a swipe gesture would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits for both the new last message and the end of the spinner, so the refresh has fully
        // finished.
        TestSupport.idleUntil { rv.getChildAt(0)?.text(R.id.tvLastMessage) == "re" && !swipe.isRefreshing }
        // My own reply is now the last message, so the unread chip is hidden.
        assertEquals(View.GONE, rv.getChildAt(0).vis(R.id.chipUnread))

        rv.getChildAt(0).performClick()
        val opened = activity.started(DialogActivity::class.java)
        assertEquals(sendid, opened.getIntExtra("sendid", 0))
        assertEquals(otherLogin, opened.getStringExtra("interlocutor_name"))
        activity.findViewById<Button>(R.id.btnNewDialog).performClick()
        activity.started(NewDialogActivity::class.java)

        // Clearing the user prefs signs out; MessagesActivity then finishes during setup and shows
        // the not-authorized toast.
        TestSupport.context().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit()
        assertTrue(Robolectric.buildActivity(MessagesActivity::class.java).setup().get().isFinishing)
        assertEquals("Ошибка: пользователь не авторизован", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dialogShowsMessagesAndSendAdoptsTheNewSendid() {
        val (me, myLogin) = newUser()
        val (other, otherLogin) = newUser()
        TestSupport.signIn(me, myLogin)
        val activity = openDialog(0, otherLogin) // no dialog yet: the first send creates it
        val rv = activity.findViewById<RecyclerView>(R.id.rvMessages)
        val input = activity.findViewById<EditText>(R.id.etMessageInput)
        input.setText("one")
        activity.findViewById<View>(R.id.btnSend).performClick()
        // The input is cleared as soon as the send is made.
        assertEquals("", input.text.toString())
        assertEquals("one", rows(rv, 1)[0].text(R.id.tvMessageText))

        send(other, myLogin, "two")
        input.setText("three")
        activity.findViewById<View>(R.id.btnSend).performClick()
        // "two" arrives from the other user between my sends; all three showing in order after the
        // second send means it went to the dialog the first send created.
        val shown = rows(rv, 3)
        assertEquals(listOf("one", "two", "three"), shown.map { it.text(R.id.tvMessageText) })
        // Incoming rows carry the avatar view, outgoing ones do not.
        assertEquals(listOf(false, true, false), shown.map { it.findViewById<View>(R.id.ivAvatar) != null })
    }

    @Test
    fun newDialogByNickname() {
        val (me, myLogin) = newUser()
        val (_, otherLogin) = newUser()
        TestSupport.signIn(me, myLogin)
        val activity = Robolectric.buildActivity(NewDialogActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.etRecipientName)
        val create = activity.findViewById<Button>(R.id.btnCreateDialog)
        // Blank input only: the nickname is trimmed before the empty check, so the error shows at
        // once with no request.
        name.setText("   ")
        create.performClick()
        assertEquals("Введите никнейм", name.error)

        // An unknown nickname gets the server's error in a toast and keeps the screen open.
        name.setText("nobody_" + System.nanoTime())
        create.performClick()
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Ошибка создания: Получатель не найден", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        name.setText(otherLogin)
        create.performClick()
        TestSupport.idleUntil { activity.isFinishing }
        assertEquals("Диалог создан", ShadowToast.getTextOfLatestToast())
        val opened = activity.started(DialogActivity::class.java)
        assertEquals(otherLogin, opened.getStringExtra("interlocutor_name"))
        // A successful creation opens the new dialog with a nonzero sendid.
        assertNotEquals(0, opened.getIntExtra("sendid", 0))
    }

    @Test
    fun shareFilmFromFilmPageShowsCardToRecipient() {
        val (me, myLogin) = newUser()
        val (other, otherLogin) = newUser()
        // The dialog must exist first, because the share picker lists existing dialogs.
        val sendid = send(me, otherLogin, "hi")
        TestSupport.signIn(me, myLogin)
        val movie = film()
        val page = Robolectric.buildActivity(MovieDetailActivity::class.java,
            Intent(TestSupport.context(), MovieDetailActivity::class.java).putExtra("movie", movie)).setup().get()
        // The share button starts the picker, and that intent is used to build the picker
        // activity.
        page.findViewById<View>(R.id.shareButton).performClick()
        val share = Robolectric.buildActivity(SelectUserToSendActivity::class.java,
            page.started(SelectUserToSendActivity::class.java)).setup().get()
        // Tapping the only dialog sends the film and closes the picker.
        rows(share.findViewById(R.id.rvDialogs), 1)[0].performClick()
        TestSupport.idleUntil { share.isFinishing }
        assertEquals("Фильм отправлен!", ShadowToast.getTextOfLatestToast())

        TestSupport.signIn(other, otherLogin)
        val dialog = openDialog(sendid, myLogin)
        // Row 0 is "hi"; row 1 is the shared film card as the recipient sees it.
        val card = rows(dialog.findViewById(R.id.rvMessages), 2)[1]
        assertEquals(View.VISIBLE, card.vis(R.id.llMovieShare))
        assertEquals(movie.title, card.text(R.id.tvMovieTitle))
        card.findViewById<View>(R.id.btnWatchMovie).performClick()
        val opened = dialog.started(MovieDetailActivity::class.java)
        assertEquals(movie.id, opened.getParcelableExtra("movie", MovieItem::class.java)!!.id)
    }

    @Test
    fun dialogPreviewParsesSharedFilmCutsLongTextAndFormatsTime() {
        fun row(text: String, date: String = "2024-05-05T19:10:00"): View {
            // Single-item adapter with a no-op click handler; the row is created and bound by
            // hand, with no RecyclerView.
            val adapter = DialogsAdapter(listOf(PmDialog(1, "", text, date, true, "maria", 2, null))) {}
            return adapter.onCreateViewHolder(parent(), 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        }
        // A leading space before the JSON still parses, and the preview shows the film title after
        // a fixed prefix.
        assertEquals("Фильм: " + film().title, row(" " + shareText(film())).text(R.id.tvLastMessage))
        // Fallbacks: no film data -> the text itself (cut when long); malformed JSON -> the whole text, uncut.
        val noData = "{\"type\":\"movie_share\",\"data\":\"\",\"note\":\"${"x".repeat(40)}\"}"
        // A text longer than 50 characters keeps its first 47 and gets "...", for 50 in all.
        assertEquals(noData.take(47) + "...", row(noData).text(R.id.tvLastMessage))
        val broken = "{\"type\":\"movie_share\",\"data\":\"{\\\"title\\\": ${"y".repeat(60)}"
        // Unterminated JSON in a movie_share text is shown unchanged, even past 50 characters.
        assertEquals(broken, row(broken).text(R.id.tvLastMessage))
        assertEquals("a".repeat(50), row("a".repeat(50)).text(R.id.tvLastMessage))
        // 50 characters is the limit: exactly 50 stays whole, and 51 becomes 47 plus "...".
        assertEquals("b".repeat(47) + "...", row("b".repeat(51)).text(R.id.tvLastMessage))
        // Time: ISO date -> HH:mm; unparsable -> blank.
        assertEquals("19:10", row("t").text(R.id.tvDate))
        // An ISO timestamp with a T gives HH:mm; a space instead of the T does not parse, so the
        // time is blank.
        assertEquals("", row("t", "2024-05-05 07:05:09").text(R.id.tvDate))
    }

    @Test
    fun messageRowsParseSharedFilmWithFallbacksAndFormatTime() {
        val movie = film()
        // out marks my own message; time is appended to a fixed date part, so a word such as the
        // one below makes the timestamp unparsable.
        fun msg(text: String, time: String, out: Boolean) = PmMessage(1, text, "2024-05-05T$time", out, "maria", null)
        val messages = listOf(
            msg(shareText(movie), "19:10:00", false),
            msg(shareText(movie), "19:11:00", true),
            msg("{\"type\":\"movie_share\",\"data\":\"{oops", "19:12:00", true),
            msg("{\"type\":\"movie_share\"}", "вчера", false),
            msg("Текст", "08:00:00", false)
        )
        val adapter = MessagesAdapter(messages)
        // Each holder is created with the view type for its position, so incoming and outgoing
        // rows get their own layouts.
        val holders = messages.indices.map { i ->
            adapter.onCreateViewHolder(parent(), adapter.getItemViewType(i)).also { adapter.onBindViewHolder(it, i) }
        }
        // The fifth holder, the plain text row, is not destructured here.
        val (inCard, outCard, broken, noData) = holders.map { it.itemView }
        for (card in listOf(inCard, outCard)) {
            // A valid film card hides the text and time views in both directions.
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
                listOf(card.vis(R.id.llMovieShare), card.vis(R.id.tvMessageText), card.vis(R.id.tvMessageTime)))
            assertEquals(movie.title, card.text(R.id.tvMovieTitle))
        }
        // Fallbacks show the raw text.
        assertEquals(messages[2].text, broken.text(R.id.tvMessageText))
        // A share with no data falls back to the raw text, just like one with broken JSON.
        assertEquals(messages[3].text, noData.text(R.id.tvMessageText))
        assertEquals("19:12", broken.text(R.id.tvMessageTime))
        // An unparsable time gives a blank, while the broken share's parseable time is still
        // shown.
        assertEquals("", noData.text(R.id.tvMessageTime))

        // A recycled card row that gets a text message shows the text and its time again.
        adapter.onBindViewHolder(holders[0], 4)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(inCard.vis(R.id.llMovieShare), inCard.vis(R.id.tvMessageText), inCard.vis(R.id.tvMessageTime)))
        assertEquals("08:00", inCard.text(R.id.tvMessageTime))
    }
}
