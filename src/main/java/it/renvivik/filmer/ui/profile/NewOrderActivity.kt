/*
 * Lets a signed-in user send a film order to the server. onCreate builds an ApiService over the
 * shared RetrofitClient HTTP client, binds the form fields and reads the stored user id. It closes
 * at once if there is no id, so the submit button is only wired for a known user. submitOrder
 * checks the form, sends a FilmOrderRequest asynchronously, and the callback either confirms and
 * closes the screen or shows the error in a toast.
 */
package it.renvivik.filmer.ui.profile

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import it.renvivik.filmer.R
import it.renvivik.filmer.model.FilmOrderRequest
import it.renvivik.filmer.model.FilmOrderResponse
import it.renvivik.filmer.network.ApiService
import it.renvivik.filmer.network.RetrofitClient
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NewOrderActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    /**
     * Server root comes from the filmer.server system property when it is set, otherwise the fixed
     * default. The trailing slash is appended because Retrofit rejects a base URL whose path does
     * not end in one.
     */
    private val baseUrl = (System.getProperty("filmer.server") ?: "http://api.example") + "/"
    /**
     * -1 means no signed-in user and matches the default used when reading user_id from
     * preferences.
     */
    private var userId: Int = -1

    private lateinit var editFilmName: TextInputEditText
    private lateinit var editYear: TextInputEditText
    private lateinit var editKinopoiskLink: TextInputEditText
    private lateinit var editExtraInfo: TextInputEditText
    private lateinit var btnSubmit: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_order)
        enableEdgeToEdge()

        // Gson converts the JSON bodies to and from the model classes.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(RetrofitClient.client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        editFilmName = findViewById(R.id.editFilmName)
        editYear = findViewById(R.id.editYear)
        editKinopoiskLink = findViewById(R.id.editKinopoiskLink)
        editExtraInfo = findViewById(R.id.editExtraInfo)
        btnSubmit = findViewById(R.id.btnSubmit)

        // ProfileFragment's logout clears this whole preferences file, so after logout this check
        // closes the screen.
        val sharedPrefs = getSharedPreferences("user", MODE_PRIVATE)
        userId = sharedPrefs.getInt("user_id", -1)

        if (userId == -1) {
            Toast.makeText(this, "Ошибка: пользователь не авторизован", Toast.LENGTH_LONG).show()
            // The return keeps the click listener from being attached to a screen that is already
            // finishing.
            finish()
            return
        }

        btnSubmit.setOnClickListener {
            submitOrder()
        }
    }

    /**
     * Only the film name is required; year, link and extra info may be blank and are sent as they
     * are.
     */
    private fun submitOrder() {
        val filmName = editFilmName.text.toString().trim()
        val yearStr = editYear.text.toString()
        val kinopoiskLink = editKinopoiskLink.text.toString().trim()
        val extraInfo = editExtraInfo.text.toString().trim()

        if (filmName.isEmpty()) {
            showError(editFilmName, "Введите название фильма")
            return
        }

        // A blank or non-numeric year is sent as 0: "" and "199x" both give 0, while "1999" gives
        // 1999. The year text is not trimmed, so " 1999" also gives 0.
        val year = yearStr.toIntOrNull() ?: 0

        val request = FilmOrderRequest(
            user_id = userId,
            film_name = filmName,
            year = year,
            kinopoisk_link = kinopoiskLink,
            extra_info = extraInfo
        )

        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so the toasts
        // and finish() can touch the UI directly.
        apiService.sendOrder(request).enqueue(object : Callback<FilmOrderResponse> {
            override fun onResponse(
                call: Call<FilmOrderResponse>,
                response: Response<FilmOrderResponse>
            ) {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    // A 2xx status is not enough: the body must also carry success == true, and a
                    // null body counts as a failure.
                    if (responseBody?.success == true) {
                        Toast.makeText(this@NewOrderActivity, "Заказ отправлен", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        // The error text falls back in order: the body's message, then the message
                        // field of the error body parsed as JSON, then a fixed text if that body
                        // is absent, is not JSON or lacks the key.
                        val errorMsg = responseBody?.message ?: try {
                            val errorBodyText = response.errorBody()?.string() ?: "{}"
                            JSONObject(errorBodyText).getString("message")
                        } catch (e: Exception) {
                            "Неизвестная ошибка"
                        }
                        Toast.makeText(this@NewOrderActivity, "Ошибка: $errorMsg", Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Responses outside 2xx show only the status code, for example 500.
                    Toast.makeText(this@NewOrderActivity, "Ошибка сервера: ${response.code()}", Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<FilmOrderResponse>, t: Throwable) {
                // Called when the request cannot complete or the response cannot be converted. The
                // screen stays open so the user can try again.
                Toast.makeText(this@NewOrderActivity, "Ошибка сети: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun showError(editText: TextInputEditText, message: String) {
        // The edit text sits inside an inner frame of its TextInputLayout
        val parentLayout = editText.parent?.parent
        if (parentLayout is TextInputLayout) {
            parentLayout.error = message
        }
        editText.requestFocus()
    }
}
