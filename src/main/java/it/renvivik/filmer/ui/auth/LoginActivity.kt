/*
 * Login screen: it checks the two fields locally, posts a LoginRequest through ApiClient.authApi
 * and, on success, stores the returned user in the "user" preferences before closing. Refusals
 * appear on the password field and transport failures as a toast. saveUser is shared with
 * registration, so both sign-in paths leave the same stored state.
 */
package it.renvivik.filmer.ui.auth

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import it.renvivik.filmer.api.ApiClient
import it.renvivik.filmer.databinding.ActivityLoginBinding
import it.renvivik.filmer.model.AuthResponse
import it.renvivik.filmer.model.LoginRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.topAppBar.setNavigationOnClickListener { finish() }
        binding.loginButton.setOnClickListener { login() }
    }

    private fun login() {
        // The login is trimmed, but the password is sent exactly as typed, so spaces in it count.
        val login = binding.usernameInput.text.toString().trim()
        val password = binding.passwordInput.text.toString()
        if (login.isEmpty()) {
            binding.usernameInput.error = "Введите логин"
            return
        }
        if (password.isEmpty()) {
            binding.passwordInput.error = "Введите пароль"
            return
        }

        ApiClient.authApi.login(LoginRequest(login, password)).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // The body is null when the status is not 2xx or the body is empty, which falls
                // through to the generic message.
                val result = response.body()
                if (result != null && result.success) {
                    saveUser(this@LoginActivity, result)
                    Toast.makeText(this@LoginActivity, "Добро пожаловать, ${result.fullname}", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    binding.passwordInput.error = result?.message ?: "Неверный логин или пароль"
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Toast.makeText(this@LoginActivity, "Ошибка сети: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    companion object {
        /**
         * Fills the "user" preferences in the keys and types that the rest of the app reads.
         */
        fun saveUser(context: Context, user: AuthResponse) {
            // A user_id or user_group of -1 is the model's default when the server omits them, and
            // MyOrdersActivity reads a -1 user_id as signed out. Null favorites are stored as an
            // empty string so that readers can split the value without a null check.
            context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putInt("user_id", user.user_id)
                .putString("login", user.login)
                .putString("fullname", user.fullname)
                .putInt("user_group", user.user_group)
                .putString("foto", user.foto)
                .putString("favorites", user.favorites ?: "")
                .apply()
        }
    }
}
