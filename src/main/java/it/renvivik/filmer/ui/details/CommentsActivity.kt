/*
 * Shows and posts comments for one movie, whose id arrives as the "movieid" intent extra. onCreate
 * checks that id, wires a RecyclerView to a CommentsAdapter, attaches sending to the input field's
 * end icon, and then calls loadComments for the first fetch. A post goes through
 * CommentsApi.addComment. When the server confirms it, the input is cleared and loadComments runs
 * again, so the list is always replaced from the server rather than edited locally. Both requests
 * are asynchronous Retrofit calls whose callbacks update the UI.
 */
package it.renvivik.filmer.ui.details

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import it.renvivik.filmer.R
import it.renvivik.filmer.api.AddCommentRequest
import it.renvivik.filmer.api.AddCommentResponse
import it.renvivik.filmer.api.ApiClient
import it.renvivik.filmer.api.CommentsApi
import it.renvivik.filmer.api.GetCommentsRequest
import it.renvivik.filmer.api.GetCommentsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentsActivity : AppCompatActivity() {

    private lateinit var commentsAdapter: CommentsAdapter
    private lateinit var commentsApi: CommentsApi
    /**
     * Zero means "absent", because getIntExtra returns the default 0 when the extra is missing.
     */
    private var movieId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        supportActionBar?.title = "Комментарии"
        enableEdgeToEdge()
        movieId = intent.getIntExtra("movieid", 0)
        // Returning right after finish() stops the rest of setup, so no request is ever sent with
        // id 0.
        if (movieId == 0) {
            Toast.makeText(this, "Ошибка: Неверный ID фильма", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        commentsApi = ApiClient.commentsApi

        commentsAdapter = CommentsAdapter()

        val commentList = findViewById<RecyclerView>(R.id.commentsList)
        commentList.layoutManager = LinearLayoutManager(this)
        commentList.adapter = commentsAdapter

        val commentField = findViewById<TextInputLayout>(R.id.commentField)

        val commentInput = findViewById<EditText>(R.id.commentInput)

        // The end icon of the TextInputLayout acts as the send button.
        commentField.setEndIconOnClickListener {
            // Null text becomes an empty string, and trimming makes whitespace-only input count as
            // empty. For example, "  " becomes "" and is rejected.
            val commentText = commentInput.text?.toString()?.trim().orEmpty()
            if (TextUtils.isEmpty(commentText)) {
                Toast.makeText(this, "Введите текст комментария", Toast.LENGTH_SHORT).show()
                return@setEndIconOnClickListener
            }

            // The login is read from the "user" preferences at tap time, so a login saved after
            // the screen opened is still used. Without a login, nothing is sent.
            val prefs = getSharedPreferences("user", MODE_PRIVATE)
            val userLogin = prefs.getString("login", null)
            if (userLogin == null) {
                Toast.makeText(this, "Вы не авторизованы", Toast.LENGTH_SHORT).show()
                return@setEndIconOnClickListener
            }

            Log.d("CommentsDebug", "Отправка комментария: login=$userLogin, movieId=$movieId, text=$commentText")

            // The body carries the action name "add" next to the login, movie id and text, while
            // getComments sends "get", so the two requests differ by that field.
            commentsApi.addComment(AddCommentRequest("add", userLogin, movieId, commentText))
                .enqueue(object : Callback<AddCommentResponse> {
                    override fun onResponse(call: Call<AddCommentResponse>, response: Response<AddCommentResponse>) {
                        // Success needs both an HTTP 2xx and success=true in the body. A 200 with
                        // success false, or with no body, is shown as an error.
                        if (response.isSuccessful && response.body()?.success == true) {
                            commentInput.text?.clear()
                            // Refetches the whole list instead of appending, so the new comment
                            // appears as the server returns it.
                            loadComments()
                            Toast.makeText(this@CommentsActivity, "Комментарий добавлен", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@CommentsActivity, "Ошибка при добавлении комментария", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<AddCommentResponse>, t: Throwable) {
                        Log.e("CommentsError", "Ошибка сети: ${t.message}", t)
                        Toast.makeText(this@CommentsActivity, "Ошибка сети: ${t.message}", Toast.LENGTH_LONG).show()
                    }
                })
        }
        loadComments()
    }

    /**
     * Fetches all comments for movieId, hands them to the adapter and shows or hides the empty
     * view.
     */
    private fun loadComments() {
        Log.d("CommentsDebug", "Загрузка комментариев для фильма $movieId")
        commentsApi.getComments(GetCommentsRequest("get", movieId)).enqueue(object : Callback<GetCommentsResponse> {
            override fun onResponse(call: Call<GetCommentsResponse>, response: Response<GetCommentsResponse>) {
                Log.d("CommentsDebug", "Ответ сервера: ${response.code()}, success=${response.isSuccessful}")
                if (response.isSuccessful && response.body()?.success == true) {
                    // A successful response with no comments list counts as empty, which shows
                    // emptyView.
                    val comments = response.body()?.comments ?: listOf()
                    commentsAdapter.submitList(comments)
                    Log.d("CommentsDebug", "Получено комментариев: ${comments.size}")

                    findViewById<TextView>(R.id.emptyView).visibility =
                        if (comments.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // errorBody().string() reads the response stream and can throw, so it is
                    // wrapped, and a failure there is reported to the user as a network error.
                    try {
                        val errorBody = response.errorBody()?.string()
                        Log.e("CommentsError", "Ошибка загрузки: ${response.code()}, Body: $errorBody")
                        Toast.makeText(this@CommentsActivity, "Ошибка сервера: ${response.code()}", Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {
                        Log.e("CommentsError", "Ошибка парсинга: ${e.message}", e)
                        Toast.makeText(this@CommentsActivity, "Ошибка сети: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }

            // Retrofit reports transport or conversion failures here, while HTTP error codes
            // arrive in onResponse.
            override fun onFailure(call: Call<GetCommentsResponse>, t: Throwable) {
                Log.e("CommentsError", "Ошибка сети: ${t.message}", t)
                Toast.makeText(this@CommentsActivity, "Ошибка сети: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }
}
