/*
 * Lets the signed-in user start a conversation by typing a recipient nickname. There is no
 * separate create request. Instead, createNewDialog sends a short greeting through sendPmMessage,
 * and a successful reply supplies the sendid used to open DialogActivity in place of this screen.
 * The same stored-id check as the dialog list closes the screen when the id is -1, before the
 * button is wired.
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
import com.google.android.material.textfield.TextInputEditText
import it.renvivik.filmer.R
import it.renvivik.filmer.model.PmSendMessageRequest
import it.renvivik.filmer.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewDialogActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_dialog)
        enableEdgeToEdge()

        prefs = getSharedPreferences("user", MODE_PRIVATE)
        val currentUserId = prefs.getInt("user_id", -1)

        if (currentUserId == -1) {
            Toast.makeText(this, "Ошибка: пользователь не авторизован", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setupToolbar()
        setupCreateButton()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupCreateButton() {
        // Looked up once; the click listener captures this reference.
        val etRecipientName = findViewById<TextInputEditText>(R.id.etRecipientName)

        findViewById<Button>(R.id.btnCreateDialog).setOnClickListener {
            // Trimming makes whitespace-only input such as "  " count as empty, so it shows the
            // field error instead of sending.
            val recipientName = etRecipientName.text.toString().trim()

            if (recipientName.isEmpty()) {
                etRecipientName.error = "Введите никнейм"
                return@setOnClickListener
            }

            createNewDialog(recipientName)
        }
    }

    private fun createNewDialog(recipientName: String) {
        // onCreate has already finished the screen when this would be -1.
        val currentUserId = prefs.getInt("user_id", -1)

        // Диалог создаётся отправкой приветственного сообщения
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = RetrofitClient.api.sendPmMessage(
                    PmSendMessageRequest(
                        currentUserId,
                        recipientName,
                        " 👋 ",  // приветственное сообщение
                        0
                    )
                )

                // When success is false, the server's message is shown and the user stays on this
                // form to try another nickname.
                if (response.success) {
                    Toast.makeText(this@NewDialogActivity, "Диалог создан", Toast.LENGTH_SHORT).show()
                    // Переходим в диалог
                    val intent = Intent(this@NewDialogActivity, DialogActivity::class.java)
                    // The sendid comes from the response, so the opened dialog is the one the
                    // server reports for this send.
                    intent.putExtra("sendid", response.sendid)
                    intent.putExtra("interlocutor_name", recipientName)
                    // CLEAR_TOP brings an existing DialogActivity in the task forward and removes
                    // the activities above it, rather than stacking another copy.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    // Finishing this form means Back from the dialog does not return to it.
                    finish()
                } else {
                    Toast.makeText(this@NewDialogActivity, "Ошибка создания: ${response.message}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Request or parsing failures land here; the form stays open with the entered
                // nickname.
                Toast.makeText(this@NewDialogActivity, "Ошибка создания: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
