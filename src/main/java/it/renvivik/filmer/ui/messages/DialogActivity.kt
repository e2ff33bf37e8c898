/*
 * Shows a private-message conversation with one interlocutor and lets the signed-in user send
 * replies. onCreate reads the conversation id and the interlocutor name from the launching intent
 * and requires a stored user id. It then wires the toolbar, list and send button before the first
 * load. The list is backed by messagesList, which each load replaces wholesale from the server. A
 * successful send reloads the whole conversation instead of appending locally, after adopting the
 * server's conversation id if the current one is 0.
 */
package it.renvivik.filmer.ui.messages

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.MessagesAdapter
import it.renvivik.filmer.model.PmMessage
import it.renvivik.filmer.model.PmSendIdRequest
import it.renvivik.filmer.model.PmSendMessageRequest
import it.renvivik.filmer.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogActivity : AppCompatActivity() {

    private var sendid: Int = 0
    private lateinit var prefs: SharedPreferences
    private var interlocutorName: String = ""
    private lateinit var rvMessages: RecyclerView
    private lateinit var adapter: MessagesAdapter
    private val messagesList = mutableListOf<PmMessage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog)
        enableEdgeToEdge()

        // A missing extra leaves 0, which sendMessage treats as a conversation not yet created on
        // the server.
        sendid = intent.getIntExtra("sendid", 0)
        interlocutorName = intent.getStringExtra("interlocutor_name") ?: "Неизвестный"

        prefs = getSharedPreferences("user", MODE_PRIVATE)
        val userId = prefs.getInt("user_id", -1)
        // -1 is the "no user" default, so the activity closes before any setup, load or send can
        // run without an id.
        if (userId == -1) {
            Toast.makeText(this, "Ошибка: пользователь не авторизован", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // setupRecyclerView must run before loadMessages, because the load's coroutine touches
        // both adapter and rvMessages.
        setupToolbar()
        setupRecyclerView()
        setupSendMessageButton()
        loadMessages()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = interlocutorName
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRecyclerView() {
        rvMessages = findViewById(R.id.rvMessages)
        adapter = MessagesAdapter(messagesList)
        val layoutManager = LinearLayoutManager(this)
        // Stacking from the end keeps a short conversation anchored to the bottom of the screen,
        // where the newest message sits.
        layoutManager.stackFromEnd = true
        rvMessages.layoutManager = layoutManager
        rvMessages.adapter = adapter
    }

    private fun setupSendMessageButton() {
        val etMessage = findViewById<EditText>(R.id.etMessageInput)
        val btnSend = findViewById<ImageButton>(R.id.btnSend)
        btnSend.setOnClickListener {
            // Whitespace-only input is ignored, and the field is cleared as soon as the send
            // starts, whatever its outcome.
            val text = etMessage.text.toString().trim()
            if (text.isNotEmpty()) {
                sendMessage(text)
                etMessage.setText("")
            }
        }
    }

    private fun loadMessages() {
        // The user id is read again from prefs on each load instead of being kept from onCreate.
        val userId = prefs.getInt("user_id", -1)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = RetrofitClient.api.getPmMessages(
                    PmSendIdRequest(
                        user_id = userId,
                        sendid = sendid
                    )
                )
                if (response.isSuccessful) {
                    val pmMessageList = response.body()
                    if (pmMessageList != null) {
                        // Clearing before adding makes repeated loads replace the list rather than
                        // duplicate it.
                        messagesList.clear()
                        messagesList.addAll(pmMessageList)
                        adapter.updateMessages(messagesList)
                        // Jumps to the newest message: with 5 messages this scrolls to position 4.
                        rvMessages.scrollToPosition(messagesList.size - 1)
                    } else {
                        Toast.makeText(this@DialogActivity, "Ошибка: пустой ответ от сервера", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(
                        this@DialogActivity,
                        "Ошибка сервера при загрузке сообщений: ${response.code()} - ${response.errorBody()?.string()}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@DialogActivity, "Ошибка загрузки сообщений: ${e.message}", Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }
    }

    private fun sendMessage(text: String) {
        val userId = prefs.getInt("user_id", -1)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = PmSendMessageRequest(
                    user_id = userId,
                    recipient_name = interlocutorName,
                    text = text,
                    sendid = sendid
                )
                val response = RetrofitClient.api.sendPmMessage(request)
                // Success is judged by the result's own success flag, not by an HTTP status as in
                // loadMessages.
                if (response.success) {
                    // Если это новый диалог, обновляем sendid
                    if (sendid == 0) {
                        sendid = response.sendid
                    }
                    // sendid is updated before this reload, so the first message of a new
                    // conversation is fetched under the id the server just assigned.
                    loadMessages()
                } else {
                    Toast.makeText(this@DialogActivity, "Ошибка отправки: ${response.message}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Unlike load failures, send failures show only a short toast and print no stack
                // trace.
                Toast.makeText(this@DialogActivity, "Ошибка отправки: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
