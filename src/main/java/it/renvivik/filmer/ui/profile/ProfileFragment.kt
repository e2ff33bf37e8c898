/*
 * Shows the profile tab as one of two panels. The guest panel offers sign-in and sign-up. When the
 * "user" preferences hold a complete profile, the other panel shows the user's name, login, group
 * and avatar, with buttons for favorites, orders, messages and logout. Views and listeners are
 * bound once in onCreateView, which also fills a horizontal list of watched-movie posters that
 * open the detail screen. updateUI picks the panel from the stored preferences on every onResume,
 * so the panel refreshes on return from the login or register screens.
 */
package it.renvivik.filmer.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.WatchedAdapter
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.ui.auth.LoginActivity
import it.renvivik.filmer.ui.auth.RegisterActivity
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.ui.messages.MessagesActivity

class ProfileFragment : Fragment() {

    private lateinit var loginButton: Button
    private lateinit var registerButton: Button
    private lateinit var logoutButton: Button
    private lateinit var fullnameText: TextView
    private lateinit var usernameText: TextView
    private lateinit var groupText: TextView
    private lateinit var avatarImage: ImageView
    private lateinit var favoriteButton: Button
    /**
     * updateUI toggles authLayout and guestLayout as a pair, so exactly one of them is visible.
     */
    private lateinit var authLayout: View
    private lateinit var guestLayout: View
    private lateinit var orderButton: Button
    private lateinit var messagesButton: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        loginButton = view.findViewById(R.id.loginButton)
        registerButton = view.findViewById(R.id.registerButton)
        logoutButton = view.findViewById(R.id.logoutButton)
        avatarImage = view.findViewById(R.id.avatarImage)
        fullnameText = view.findViewById(R.id.fullnameText)
        usernameText = view.findViewById(R.id.usernameText)
        groupText = view.findViewById(R.id.groupText)
        favoriteButton = view.findViewById(R.id.favoriteButton)
        authLayout = view.findViewById(R.id.authLayout)
        guestLayout = view.findViewById(R.id.guestLayout)
        orderButton = view.findViewById(R.id.orderButton)
        messagesButton = view.findViewById(R.id.messagesButton)

        loginButton.setOnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }

        registerButton.setOnClickListener {
            startActivity(Intent(requireContext(), RegisterActivity::class.java))
        }

        messagesButton.setOnClickListener {
            startActivity(Intent(requireContext(), MessagesActivity::class.java))
        }

        // Clearing the whole file removes every stored field, including the user_id that
        // NewOrderActivity needs. updateUI is called directly because onResume does not fire while
        // the fragment stays in front.
        logoutButton.setOnClickListener {
            val prefs = requireContext().getSharedPreferences("user", Context.MODE_PRIVATE)
            prefs.edit().clear().apply()
            Toast.makeText(requireContext(), "Вы вышли из аккаунта", Toast.LENGTH_SHORT).show()
            updateUI()
        }

        favoriteButton.setOnClickListener {
            startActivity(Intent(requireContext(), FavoriteActivity::class.java))
        }

        orderButton.setOnClickListener {
            startActivity(Intent(requireContext(), MyOrdersActivity::class.java))
        }

        // The watched list is read only once, here, so it holds the data as it was when the view
        // was created. onResume refreshes only the profile panel.
        val recyclerView = view.findViewById<RecyclerView>(R.id.watchedRecyclerView)
        val context = requireContext()
        // The adapter below captures this list and indexes it by position.
        val watchedMovies = WatchedAdapter(context).getWatched()

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // An inline adapter is enough because each row shows only a poster. The holder is an empty
        // anonymous subclass, and the poster view is looked up again on every bind.
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_movie_recent, parent, false)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val movie = watchedMovies[position]
                val imageView = holder.itemView.findViewById<ImageView>(R.id.movie_poster)

                // The poster URL is passed to Glide as is. Loading into the same ImageView cancels
                // any earlier request still pending for that recycled row.
                Glide.with(holder.itemView.context)
                    .load(movie.poster_url)
                    .into(imageView)

                // The listener captures this position's movie, so rebinding a recycled row
                // replaces it with the new movie.
                holder.itemView.setOnClickListener {
                    openMovieDetails(movie)
                }
            }

            override fun getItemCount(): Int = watchedMovies.size
        }


        return view
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    /**
     * The whole MovieItem is passed in the intent under the key "movie".
     */
    fun openMovieDetails(movie: MovieItem) {
        val context = requireContext()
        val intent = Intent(context, MovieDetailActivity::class.java)
        intent.putExtra("movie", movie)
        startActivity(intent)
    }


    /**
     * Login, fullname and a user_group other than -1 must all be stored to show the signed-in
     * panel. Otherwise the guest panel is shown, and the hidden profile views keep their last
     * contents.
     */
    private fun updateUI() {
        val prefs = requireContext().getSharedPreferences("user", Context.MODE_PRIVATE)

        val login = prefs.getString("login", null)
        val fullname = prefs.getString("fullname", null)
        val group = prefs.getInt("user_group", -1)
        val fotoUrl = prefs.getString("foto", null)

        if (login != null && fullname != null && group != -1) {
            guestLayout.visibility = View.GONE
            authLayout.visibility = View.VISIBLE

            fullnameText.text = fullname
            usernameText.text = "@$login"
            // The group appears as its stored number, for example "Группа: 3".
            groupText.text = "Группа: $group"

            if (!fotoUrl.isNullOrEmpty()) {
                val fullImageUrl = "http:$fotoUrl"

                // The request carries a browser-style User-Agent header through GlideUrl.
                val glideUrl = GlideUrl(
                    fullImageUrl,
                    LazyHeaders.Builder()
                        .addHeader("User-Agent", "Mozilla/5.0")
                        .build()
                )

                // Glide.with(this) ties the load to the fragment's lifecycle. The same drawable
                // shows while loading and also replaces a failed load, and circleCrop cuts the
                // image into a circle.
                Glide.with(this)
                    .load(glideUrl)
                    .placeholder(R.drawable.ic_avatar_placeholder)
                    .error(R.drawable.ic_avatar_placeholder)
                    .circleCrop()
                    .into(avatarImage)
            } else {
                // Replaces any avatar left from a previous account when no photo is stored.
                avatarImage.setImageResource(R.drawable.ic_avatar_placeholder)
            }
        } else {
            guestLayout.visibility = View.VISIBLE
            authLayout.visibility = View.GONE
        }
    }
}
