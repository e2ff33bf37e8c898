/*
 * Shows the signed-in user's private-message dialogs and leads either into one of them or to the
 * screen for starting a new one. onCreate reads the stored user id from the "user" preferences and
 * closes the screen when it is missing (-1). Otherwise it sets up the toolbar, list,
 * pull-to-refresh and new-dialog button, then fetches the dialogs. loadDialogs is the only fetch
 * path. It runs once at start and again on every swipe, and each time it replaces the contents of
 * dialogsList with the server response.
 */
package it.renvivik.filmer.ui.messages

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.DialogsAdapter
import it.renvivik.filmer.model.PmDialog
import it.renvivik.filmer.model.PmUserIdRequest
import it.renvivik.filmer.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessagesActivity : AppCompatActivity() {

    private lateinit var rvDialogs: RecyclerView
    private lateinit var adapter: DialogsAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var prefs: SharedPreferences

    /**
     * Backing list that the adapter is built with; it is refilled in place after each load and
     * then handed back to the adapter.
     */
    private val dialogsList = ArrayList<PmDialog>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        enableEdgeToEdge()

        prefs = getSharedPreferences("user", MODE_PRIVATE)
        // -1 is the "no user" marker; loadDialogs reads the same key with the same default.
        val currentUserId = prefs.getInt("user_id", -1)

        if (currentUserId == -1) {
            Toast.makeText(this, "Ошибка: пользователь не авторизован", Toast.LENGTH_SHORT).show()
            finish()
            // Returning here keeps the setup and loadDialogs from running on a finishing screen,
            // which would otherwise query with id -1.
            return
        }

        setupToolbar()
        setupRecyclerView()
        setupSwipeRefresh()
        setupNewDialogButton()

        loadDialogs()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRecyclerView() {
        rvDialogs = findViewById(R.id.rvDialogs)
        // The tapped PmDialog supplies the sendid and interlocutor_name extras that DialogActivity
        // is opened with.
        adapter = DialogsAdapter(dialogsList) { dialog ->
            val intent = Intent(this, DialogActivity::class.java)
            intent.putExtra("sendid", dialog.sendid)
            intent.putExtra("interlocutor_name", dialog.interlocutor_name)
            startActivity(intent)
        }
        rvDialogs.layoutManager = LinearLayoutManager(this)
        rvDialogs.adapter = adapter
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // Every pull reloads the whole list rather than fetching only new items.
            loadDialogs()
        }
    }

    private fun setupNewDialogButton() {
        findViewById<Button>(R.id.btnNewDialog).setOnClickListener {
            val intent = Intent(this, NewDialogActivity::class.java)
            startActivity(intent)
        }
    }

    private fun loadDialogs() {
        // Read again rather than kept in a field; onCreate has already ruled out -1 before the
        // first call.
        val currentUserId = prefs.getInt("user_id", -1)

        // Runs on the main dispatcher, so the refresh indicator, list and toast are touched from
        // the UI thread, and the response is used directly as the dialog list.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Set here as well, so the initial load shows the spinner, not only swipes.
                swipeRefreshLayout.isRefreshing = true
                val response = RetrofitClient.api.getPmDialogs(PmUserIdRequest(currentUserId))
                // Clearing first replaces rather than appends: with 3 old dialogs and 2 returned,
                // the list ends with 2.
                dialogsList.clear()
                dialogsList.addAll(response)
                adapter.updateDialogs(dialogsList)
            } catch (e: Exception) {
                // On failure the previously shown dialogs stay as they were.
                Toast.makeText(this@MessagesActivity, "Ошибка загрузки: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // In finally, so the spinner stops after both success and failure.
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
