/*
 * Registration screen built with findViewById. All four fields must be non-blank before a
 * RegisterRequest is posted through ApiClient.authApi. A successful answer signs the user in at
 * once through LoginActivity.saveUser and closes the screen; a refusal is shown on the login field
 * and a transport failure as a toast.
 */
package it.renvivik.filmer.ui.auth

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import it.renvivik.filmer.R
import it.renvivik.filmer.api.ApiClient
import it.renvivik.filmer.model.AuthResponse
import it.renvivik.filmer.model.RegisterRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : AppCompatActivity() {

    private lateinit var usernameInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var fullnameInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        usernameInput = findViewById(R.id.usernameInput)
        passwordInput = findViewById(R.id.passwordInput)
        emailInput = findViewById(R.id.emailInput)
        fullnameInput = findViewById(R.id.fullnameInput)
        findViewById<Button>(R.id.registerButton).setOnClickListener { register() }
    }

    private fun register() {
        val fields = listOf(usernameInput, passwordInput, emailInput, fullnameInput)
        // Fields are checked in the order login, password, email, full name, and only the first
        // blank one gets the error, so fixing it may reveal the next.
        val empty = fields.firstOrNull { it.text.toString().isBlank() }
        if (empty != null) {
            empty.error = "Заполните поле"
            return
        }
        // Whitespace-only input was already rejected above; the password is sent untrimmed while
        // the other three fields are trimmed.
        val request = RegisterRequest(
            login = usernameInput.text.toString().trim(),
            password = passwordInput.text.toString(),
            email = emailInput.text.toString().trim(),
            fullname = fullnameInput.text.toString().trim()
        )

        ApiClient.authApi.register(request).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                val result = response.body()
                if (result != null && result.success) {
                    LoginActivity.saveUser(this@RegisterActivity, result)
                    Toast.makeText(this@RegisterActivity, "Регистрация успешна", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // A null body, as with a non-2xx status, falls back to the generic error text.
                    usernameInput.error = result?.message ?: "Ошибка регистрации"
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Toast.makeText(this@RegisterActivity, "Ошибка сети: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }
}
