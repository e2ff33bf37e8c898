/*
 * Shows the details of one movie passed in the launching intent and hides each optional field that
 * is blank or still holds its own literal token. It also loads the poster and a native ad, and
 * wires buttons to the player, sharing, comments and a favorites toggle. Favorite state lives in a
 * comma-separated "favorites" string in the "user" SharedPreferences. The toggle sends the login
 * and movie id to the server, stores the list the server returns under that key, then calls
 * checkIfFavorite again to repaint the icon. onCreate must assign favoriteButton before
 * checkIfFavorite and setupFavoriteButton run, since both read it.
 */
package it.renvivik.filmer.ui.details

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.template.NativeBannerView
import com.yandex.mobile.ads.nativeads.template.appearance.BannerAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.ButtonAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.TextAppearance

import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.WatchedAdapter
import it.renvivik.filmer.api.ApiClient
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.UpdateFavoriteRequest
import it.renvivik.filmer.model.UpdateFavoriteResponse
import it.renvivik.filmer.ui.messages.SelectUserToSendActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieDetailActivity : AppCompatActivity() {

    private lateinit var watchedAdapter: WatchedAdapter
    /**
     * Set from the intent in onCreate; if the extra is missing, onCreate returns before any
     * listener is attached, so nothing later reads this field.
     */
    private lateinit var movie: MovieItem
    private lateinit var favoriteButton: MaterialButton
    private lateinit var shareButton: MaterialButton
    /**
     * Kept in a field rather than a local so the loader stays referenced after onCreate returns
     * while the ad request is in flight.
     */
    private var nativeAdLoader: NativeAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_detail)
        enableEdgeToEdge()

        val posterImage = findViewById<ImageView>(R.id.posterImage)
        val titleText = findViewById<TextView>(R.id.titleText)
        val originalTitleText = findViewById<TextView>(R.id.originalTitleText)
        val genresText = findViewById<TextView>(R.id.genresText)
        val ratingText = findViewById<TextView>(R.id.ratingText)
        val vozrastText = findViewById<TextView>(R.id.vozrastText)
        val durationText = findViewById<TextView>(R.id.durationText)
        val filmCountryText = findViewById<TextView>(R.id.filmCountryText)
        val actorsText = findViewById<TextView>(R.id.actorsText)
        val fullStoryText = findViewById<TextView>(R.id.fullStoryText)
        val watchButton = findViewById<Button>(R.id.watchButton)
        // Assigned to a field, not a local, because checkIfFavorite and the click handler in
        // setupFavoriteButton both use it after onCreate.
        favoriteButton = findViewById<MaterialButton>(R.id.favoriteButton)
        shareButton = findViewById<MaterialButton>(R.id.shareButton)
        val nativeAdView = findViewById<NativeBannerView>(R.id.nativeAdView)

        // Получение данных о фильме
        movie = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above use the typed overload and older versions the deprecated one; a
            // null result hits the elvis return, leaving the layout shown but unfilled and with no
            // button listeners.
            intent.getParcelableExtra("movie", MovieItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("movie")
        } ?: return

        // Only the watch button uses this, to pass the movie to saveMovie before opening the
        // player.
        watchedAdapter = WatchedAdapter(this)

        titleText.text = movie.title
        // Empty parts are trimmed away: original "Alien" with year 1979 gives "Alien 1979", a null
        // original with year 2001 gives "2001", and both null give an empty string.
        originalTitleText.text = "${movie.original ?: ""} ${movie.year ?: ""}".trim()
        // A missing rating shows a dash instead of "null".
        ratingText.text = "Рейтинг Кинопоиска: ${movie.rating_kinopoisk ?: "—"}"

        // Each optional field below follows the same rule: it is shown only when it is non-blank
        // and differs from the literal token made of its own name in braces. For example, genres
        // equal to "{genres}" hides the view just as a null or blank value does.
        if(movie.genres.isNullOrBlank().not()) // Жанры
        {
            if(movie.genres != "{genres}")
            {
                genresText.text = movie.genres
                genresText.visibility = View.VISIBLE
            }
            else
            {
                genresText.visibility = View.GONE
            }
        }
        else
        {
            genresText.visibility = View.GONE
        }

        if(movie.vozrast.isNullOrBlank().not()) // Возраст
        {
            if(movie.vozrast != "{vozrast}")
            {
                vozrastText.text = "Возрастное ограничение: ${movie.vozrast}"
                vozrastText.visibility = View.VISIBLE
            }
            else
            {
                vozrastText.visibility = View.GONE
            }
        }
        else
        {
            vozrastText.visibility = View.GONE
        }

        if(movie.duration.isNullOrBlank().not()) // Продолжительность
        {
            if(movie.duration != "{duration}")
            {
                durationText.text = "Продолжительность: ${movie.duration} мин."
                durationText.visibility = View.VISIBLE
            }
            else
            {
                durationText.visibility = View.GONE
            }
        }
        else
        {
            durationText.visibility = View.GONE
        }

        if(movie.actors.isNullOrBlank().not()) // Актеры
        {
            if(movie.actors != "{actors}")
            {
                actorsText.text = "Актёры: ${movie.actors}"
                actorsText.visibility = View.VISIBLE
            }
            else
            {
                actorsText.visibility = View.GONE
            }
        }
        else
        {
            actorsText.visibility = View.GONE
        }

        if(movie.country.isNullOrBlank().not()) // Страна
        {
            if(movie.country != "{country}")
            {
                filmCountryText.text = "Страна: ${movie.country}"
                filmCountryText.visibility = View.VISIBLE
            }
            else
            {
                filmCountryText.visibility = View.GONE
            }
        }
        else
        {
            filmCountryText.visibility = View.GONE
        }

        if(movie.full_story.isNullOrBlank().not()) // Полное описание
        {
            // The plot is matched more loosely than the other fields: any text containing
            // "xfvalue_plot", in any case, hides the view. A null from the safe-call chain also
            // fails the "== false" test and hides it.
            if(movie.full_story?.trim()?.contains("xfvalue_plot", ignoreCase = true) == false)
            {
                // Parsed as HTML so markup in the stored story renders as formatting instead of
                // showing raw tags.
                fullStoryText.text = Html.fromHtml(movie.full_story ?: "", Html.FROM_HTML_MODE_LEGACY)
                fullStoryText.visibility = View.VISIBLE
            }
            else
            {
                fullStoryText.visibility = View.GONE
            }
        }
        else
        {
            fullStoryText.visibility = View.GONE
        }
        // A null or blank poster URL leaves glideUrl null, and Glide then shows the error drawable
        // set below. A non-empty URL gets a fixed User-Agent header added to the poster request.
        val glideUrl = movie.poster_url?.trim()?.takeIf { it.isNotEmpty() }?.let {
            GlideUrl(it, LazyHeaders.Builder()
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36")
                .build())
        }
        // The same drawable serves while the poster loads and when loading fails; corners are
        // rounded with a radius of 22 pixels.
        val options = RequestOptions()
            .apply(RequestOptions.placeholderOf(R.drawable.poster_placeholder))
            .apply(RequestOptions.errorOf(R.drawable.poster_placeholder))
            .transform(RoundedCorners(22))

        Glide.with(this)
            .load(glideUrl)
            .apply(options)
            .into(posterImage)

        // On success the theme-aware appearance is applied before the ad is bound and the view
        // made visible; on failure the view is hidden, so no empty ad frame remains.
        nativeAdLoader = NativeAdLoader(this).apply {
            setNativeAdLoadListener(object : NativeAdLoadListener {
                override fun onAdLoaded(nativeAd: NativeAd) {
                    nativeAdView.applyAppearance(createNativeBannerViewAppearance())
                    nativeAdView.setAd(nativeAd)
                    nativeAdView.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(error: AdRequestError) {
                    nativeAdView.visibility = View.GONE
                }
            })
        }

        // Tạo cấu hình yêu cầu
        val requestConfiguration = NativeAdRequestConfiguration.Builder("YOUR_AD_UNIT_ID")
            .build()

        // Загружаем рекламу
        nativeAdLoader?.loadAd(requestConfiguration)


        // Кнопка "Смотреть"
        watchButton.setOnClickListener {
            // The movie is saved through the adapter first, then sent to the player under the same
            // "movie" key this screen reads.
            watchedAdapter.saveMovie(movie)
            startActivity(Intent(this, PlayerActivity::class.java).apply {
                putExtra("movie", movie)
            })
        }

        shareButton.setOnClickListener {
            // Sharing passes the whole parcelable movie, under a different key ("movie_to_send")
            // than the player uses.
            val intent = Intent(this, SelectUserToSendActivity::class.java)
            intent.putExtra("movie_to_send", movie)
            startActivity(intent)
        }

        findViewById<Button>(R.id.commentsButton).setOnClickListener {
            // The comments screen receives only the movie id, under "movieid".
            val intent = Intent(this, CommentsActivity::class.java)
            intent.putExtra("movieid", movie.id)
            startActivity(intent)
        }

        // The initial icon comes from the locally cached favorites list, not from the server. The
        // id is turned into a string because the stored list holds strings.
        checkIfFavorite(movie.id.toString())
        setupFavoriteButton()
    }

    /**
     * Colors follow the night-mode bit of the current uiMode, read when the ad loads, so the ad
     * matches the theme active at that moment.
     */
    private fun createNativeBannerViewAppearance(): NativeTemplateAppearance {
        val isNightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val backgroundColor = if (isNightMode) Color.parseColor("#0D0E12") else Color.WHITE
        val primaryTextColor = if (isNightMode) Color.WHITE else Color.BLACK
        val secondaryTextColor = if (isNightMode) Color.LTGRAY else Color.DKGRAY
        val buttonBackgroundColor =
            if (isNightMode) Color.parseColor("#333333") else Color.parseColor("#EEEEEE")
        val buttonTextColor = if (isNightMode) Color.WHITE else Color.BLACK

        return NativeTemplateAppearance.Builder()
            .withBannerAppearance(
                BannerAppearance.Builder()
                    .setBackgroundColor(backgroundColor)
                    .build()
            )
            .withTitleAppearance(
                TextAppearance.Builder()
                    .setTextColor(primaryTextColor)
                    .setTextSize(16f)
                    .build()
            )
            .withBodyAppearance(
                TextAppearance.Builder()
                    .setTextColor(secondaryTextColor)
                    .setTextSize(14f)
                    .build()
            )
            .withCallToActionAppearance(
                ButtonAppearance.Builder()
                    .setNormalColor(buttonBackgroundColor)
                    .setTextAppearance(
                        TextAppearance.Builder()
                            .setTextColor(buttonTextColor)
                            .build()
                    )
                    .build()
            )
            .build()
    }

    /**
     * Example: a stored "12, 45,7" splits and trims to ["12","45","7"], so id "45" counts as a
     * favorite. Matching is by exact string, so "4" does not match "45". An empty stored string
     * gives an empty list instead of splitting into [""], so nothing is marked as a favorite.
     */
    fun checkIfFavorite(movieId: String) {
        val sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE)
        val favoritesString = sharedPreferences.getString("favorites", "") ?: ""

        val favoritesList = if (favoritesString.isNotEmpty()) {
            favoritesString.split(",").map { it.trim() } // Убираем пробелы
        } else {
            emptyList()
        }

        val isFavorite = favoritesList.contains(movieId)

        // A favorite shows the red remove icon; any other movie shows the white add icon.
        if (isFavorite) {
            favoriteButton.setIconResource(R.drawable.icon_bookmark_remove)
            favoriteButton.iconTint = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red))
        } else {
            favoriteButton.setIconResource(R.drawable.icon_bookmark_add)
            favoriteButton.iconTint = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun setupFavoriteButton() {
        favoriteButton.setOnClickListener {
            val sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE)
            // Without a stored login, only a toast is shown and no request is sent.
            val login = sharedPreferences.getString("login", null)

            Log.d("FavoriteDebug", "Login: $login, Movie ID: ${movie.id}")

            if (login == null) {
                Toast.makeText(this, "Вы не авторизованы", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The request carries only the login and the movie id; the response reports whether
            // the movie was added or removed and returns the resulting favorites list.
            val request = UpdateFavoriteRequest(
                login = login,
                movieid = movie.id
            )

            // Retrofit runs these callbacks on the Android main thread, so they can show toasts
            // and change the button directly.
            ApiClient.authApi.updateFavorite(request).enqueue(object : Callback<UpdateFavoriteResponse> {
                override fun onResponse(
                    call: Call<UpdateFavoriteResponse>,
                    response: Response<UpdateFavoriteResponse>
                ) {

                    if (response.isSuccessful) {
                        val result = response.body()
                        if (result != null && result.success) {
                            // Any action other than exactly "added" is reported to the user as
                            // removed.
                            val action = if (result.action == "added") "добавлен" else "удалён"
                            // A null list from the server is stored as an empty string, so
                            // checkIfFavorite then shows the movie as not a favorite.
                            val newFavoritesString = result.favorites ?: ""

                            // The inner apply is Kotlin's scope function around putString, and the
                            // outer one is Editor.apply. It updates the in-memory preferences at
                            // once and writes to disk in the background, so the checkIfFavorite
                            // call below already sees the new list.
                            sharedPreferences.edit().apply {
                                putString("favorites", newFavoritesString)
                            }.apply()

                            checkIfFavorite(movie.id.toString())
                            Toast.makeText(this@MovieDetailActivity, "Фильм $action", Toast.LENGTH_SHORT).show()
                        } else {
                            // This branch covers both a null body and success set to false.
                            val errorMsg = "Ошибка:"
                            Toast.makeText(this@MovieDetailActivity, errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // For a non-2xx status the error body is read for the log. Reading it can
                        // throw, and the catch then falls back to a generic toast.
                        try {
                            val errorBody = response.errorBody()?.string()
                            Log.e("ServerError", "Status code: ${response.code()}, Body: $errorBody")
                            Toast.makeText(this@MovieDetailActivity, "Ошибка сервера: ${response.code()}", Toast.LENGTH_LONG).show()
                        } catch (e: Exception) {
                            Toast.makeText(this@MovieDetailActivity, "Неизвестная ошибка", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Reached when no HTTP response is obtained, for example on a network error or
                // when the response cannot be converted. The message is both logged and shown to
                // the user.
                override fun onFailure(call: Call<UpdateFavoriteResponse>, t: Throwable) {
                    Log.e("RetrofitError", "Network error: ${t.message}", t)
                    Toast.makeText(this@MovieDetailActivity, "Ошибка сети: ${t.message}", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    companion object {
        /**
         * Builds an intent with the same "movie" key that onCreate reads, so callers need not
         * repeat the key themselves.
         */
        fun newIntent(context: Context, movie: MovieItem): Intent {
            return Intent(context, MovieDetailActivity::class.java).apply {
                putExtra("movie", movie)
            }
        }
    }
}
