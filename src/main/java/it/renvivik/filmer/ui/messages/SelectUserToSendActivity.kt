/*
 * Lets a signed-in user pick one of their private-message dialogs and send a movie to that
 * dialog's other participant. onCreate checks for the "movie_to_send" extra and a stored user id,
 * then sets up the toolbar, list and swipe refresh before the first load. loadDialogs fills a
 * shared list that the adapter displays. Tapping a row calls sendMessageWithMovie, which wraps the
 * movie as JSON inside a typed envelope, posts it, and closes the screen on success.
 */
package it.renvivik.filmer.ui.messages

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.DialogsAdapter
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.PmDialog
import it.renvivik.filmer.model.PmSendMessageRequest
import it.renvivik.filmer.model.PmUserIdRequest
import it.renvivik.filmer.network.RetrofitClient
import kotlinx.coroutines.launch

class SelectUserToSendActivity : AppCompatActivity() {

    private lateinit var rvDialogs: RecyclerView
    private lateinit var adapter: DialogsAdapter
    /**
     * The adapter receives this same list at construction, and loadDialogs refills it in place.
     */
    private val dialogsList = ArrayList<PmDialog>()
    private lateinit var prefs: SharedPreferences
    private lateinit var movieToSend: MovieItem
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_user_to_send)
        enableEdgeToEdge()

        // If the extra is missing, the method returns before any view setup, so the lateinit views
        // and adapter are never touched.
        intent.getParcelableExtra<MovieItem>("movie_to_send")?.let {
            movieToSend = it
        } ?: run {
            Toast.makeText(this, "Ошибка: фильм не передан", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        prefs = getSharedPreferences("user", MODE_PRIVATE)
        // -1 is the default returned when no id is stored, so it stands for a signed-out user.
        if (prefs.getInt("user_id", -1) == -1) {
            Toast.makeText(this, "Ошибка: пользователь не авторизован", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The order matters: loadDialogs uses both adapter and swipeRefreshLayout, so they must be
        // initialised first.
        setupToolbar()
        setupRecyclerView()
        setupSwipeRefresh()
        loadDialogs()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Выберите получателя"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRecyclerView() {
        rvDialogs = findViewById(R.id.rvDialogs)
        // Each tap sends the movie to the tapped dialog's interlocutor_name and sendid.
        adapter = DialogsAdapter(dialogsList) { dialog ->
            sendMessageWithMovie(
                movieToSend,
                dialog.interlocutor_name,
                dialog.sendid
            )
        }
        rvDialogs.layoutManager = LinearLayoutManager(this)
        rvDialogs.adapter = adapter
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            loadDialogs()
        }
    }

    private fun loadDialogs() {
        val userId = prefs.getInt("user_id", -1)

        lifecycleScope.launch {
            try {
                // The spinner is also shown for the initial load, not only on pull; the finally
                // block clears it on both success and error.
                swipeRefreshLayout.isRefreshing = true
                val response = RetrofitClient.api.getPmDialogs(PmUserIdRequest(userId))
                // Clearing before addAll replaces the rows, so repeated refreshes do not duplicate
                // dialogs.
                dialogsList.clear()
                dialogsList.addAll(response)
                adapter.updateDialogs(dialogsList)
            } catch (e: Exception) {
                Toast.makeText(this@SelectUserToSendActivity,
                    "Ошибка загрузки: ${e.message}",
                    Toast.LENGTH_SHORT).show()
            } finally {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun sendMessageWithMovie(movie: MovieItem, recipientName: String, sendid: Int) {
        val userId = prefs.getInt("user_id", -1)
        val gson = Gson()
        val movieJson = gson.toJson(movie)

        // The movie is serialized twice: its JSON string becomes the "data" value, giving text
        // like {"type":"movie_share","data":"{\"...\"}"} with the inner JSON escaped.
        val messageData = mapOf(
            "type" to "movie_share",
            "data" to movieJson
        )

        val encodedText = gson.toJson(messageData)

        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.sendPmMessage(
                    PmSendMessageRequest(userId, recipientName, encodedText, sendid)
                )

                // Only a successful send closes the screen; on failure it stays open so another
                // recipient or a retry can be chosen.
                if (response.success) {
                    Toast.makeText(this@SelectUserToSendActivity,
                        "Фильм отправлен!",
                        Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this@SelectUserToSendActivity,
                        "Ошибка отправки: ${response.message}",
                        Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@SelectUserToSendActivity,
                    "Ошибка отправки: ${e.message}",
                    Toast.LENGTH_SHORT).show()
            }
        }
    }
}
