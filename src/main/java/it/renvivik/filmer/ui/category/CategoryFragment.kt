/*
 * Builds a category screen with one horizontal movie row for each of four categories, and sets up
 * a collapsing app bar with an ad area. On view creation, each row is inflated and titled. Any
 * cached JSON list is shown at once, and a coroutine on the IO dispatcher then fetches fresh data.
 * It caches the raw body and swaps the adapter on the main thread. The app bar listener fades a
 * toolbar ad container in and clears the title once it is more than 80% collapsed. The view
 * binding is valid only between onCreateView and onDestroyView.
 */
package it.renvivik.filmer.ui.category

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdRequest

import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.MovieHorizontalAdapter
import it.renvivik.filmer.databinding.FragmentCategoryBinding
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.utils.CacheUtils

import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter's non-null assertion
     * throws if it is read outside that window.
     */
    private var _binding: FragmentCategoryBinding? = null
    private val binding get() = _binding!!
    private val gson = Gson()

    /**
     * The name becomes the row title, and the id is sent to the server and forms the cache key.
     */
    data class CategoryData(val name: String, val id: Int)

    /**
     * List order is the on-screen row order, because onViewCreated walks the list and each row is
     * appended to the container.
     */
    private val categories = listOf(
        CategoryData("Фильмы", 9),
        CategoryData("Сериалы", 10),
        CategoryData("Аниме", 20),
        CategoryData("Мультфильмы", 11)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCategoryBinding.inflate(inflater, container, false)

        // Настраиваем AppBar
        setupExpressiveAppBar()

        return binding.root
    }

    private fun setupExpressiveAppBar() {
        val appBarLayout = binding.categoryAppBarLayout
        val toolbarAdContainer = binding.categoryToolbarAdContainer
        val bannerAdView = binding.categoryBannerAdView
        val mainTopAppBar = binding.categoryTopAppBar

        // 1. Отступ для статус-бара
        appBarLayout?.let { appBar ->
            ViewCompat.setOnApplyWindowInsetsListener(appBar) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Only top padding is set, so any left, right or bottom padding on the app bar is
                // replaced by zero; returning the insets unconsumed lets child views still receive
                // them.
                v.setPadding(0, systemBars.top, 0, 0)
                insets
            }
        }

        // 2. Расчет диагонали экрана и настройка рекламы
        val screenDiagonal = getScreenDiagonal()
        // Threshold in inches; for example, a 6.1-inch diagonal counts as a phone and gets the
        // in-content banner.
        val isPhone = screenDiagonal < 7.0
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        // Баннер в контенте только на телефонах в портретной ориентации
        if (isPhone && isPortrait) {
            val adRequest = AdRequest.Builder().build()
            bannerAdView?.apply {
                setAdUnitId("YOUR_AD_UNIT_ID")
                setAdSize(BannerAdSize.inlineSize(requireContext(), 320, 50))
                loadAd(adRequest)
            }
        }

        // 3. Слушатель сворачивания AppBar
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            val totalScrollRange = appBar.totalScrollRange
            // Guards the division below when the app bar has nothing to scroll.
            if (totalScrollRange == 0) return@OnOffsetChangedListener

            // verticalOffset is 0 when fully expanded and -totalScrollRange when fully collapsed,
            // so this is 0..1. Example: an offset of -180 with a range of 200 gives 0.9, and alpha
            // becomes (0.9 - 0.8) / 0.2 = 0.5.
            val scrollPercentage = abs(verticalOffset).toFloat() / totalScrollRange

            // 4. Прозрачность баннера и заголовка
            if (scrollPercentage > 0.8f) {
                // Вычисляем альфу от 0.0 до 1.0 (в диапазоне 0.8-1.0)
                val alpha = (scrollPercentage - 0.8f) / (1.0f - 0.8f)

                // Баннер проявляется
                toolbarAdContainer?.alpha = alpha
                // Because the branch needs more than 0.8, alpha is above zero whenever the
                // container is made visible.
                toolbarAdContainer?.visibility = View.VISIBLE

                // Заголовок исчезает
                if (mainTopAppBar?.title != "") mainTopAppBar?.title = ""
            } else {
                // AppBar развернут
                // Полностью скрываем баннер
                toolbarAdContainer?.alpha = 0f
                // GONE rather than INVISIBLE, so the container takes no layout space while
                // expanded.
                toolbarAdContainer?.visibility = View.GONE

                // И принудительно возвращаем заголовок страницы
                if (mainTopAppBar?.title != "Категории") {
                    mainTopAppBar?.title = "Категории"
                }
            }
        })
    }

    // Диагональ экрана в дюймах
    private fun getScreenDiagonal(): Double {
        val displayMetrics = resources.displayMetrics
        // Pixels divided by physical pixels per inch; for example, 1080 px at 420 dpi is about
        // 2.57 in, and with 2340 px height (about 5.57 in) the diagonal is about 6.13 in.
        val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
        val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
        return Math.sqrt((widthInches * widthInches + heightInches * heightInches).toDouble())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each call launches its own coroutine, so requests run concurrently and may finish in any
        // order, but the rows are already placed in list order.
        categories.forEach { category ->
            loadCategory(category.name, category.id)
        }
    }

    private fun loadCategory(name: String, categoryId: Int) {
        // Inflated without attaching, then added explicitly below.
        val itemView = layoutInflater.inflate(R.layout.item_category_slider, binding.categoryContainer, false)
        val title = itemView.findViewById<TextView>(R.id.categoryTitle)
        val recycler = itemView.findViewById<RecyclerView>(R.id.categoryRecyclerView)

        title.text = name
        recycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.categoryContainer.addView(itemView)

        // One cache entry per category, for example "category_9" for films.
        val cacheKey = "category_$categoryId"

        val cached = CacheUtils.load(requireContext(), cacheKey)
        // The cached list is shown first; a successful fetch later replaces the adapter, and a
        // failed one leaves the cached list (or an empty row) in place.
        if (cached != null) {
            val cachedList: List<MovieItem> = gson.fromJson(cached, object : TypeToken<List<MovieItem>>() {}.type)
            recycler.adapter = MovieHorizontalAdapter(cachedList)
        }

        // Scoped to the view lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The base address can be overridden through the "filmer.server" system property.
                val url = (System.getProperty("filmer.server") ?: "http://movies-backend.example") + "/api/get_category_movies.php?category=$categoryId"
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.setRequestProperty("User-Agent", "Mozilla/5.0")
                // disconnect runs in finally, so the connection is released even when reading
                // throws; the exception still reaches the outer catch.
                val response = try {
                    // For an HTTP error status, reading inputStream throws, so such responses end
                    // in the catch block.
                    connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }

                val list: List<MovieItem> = gson.fromJson(response, object : TypeToken<List<MovieItem>>() {}.type)

                // Only a body that parsed as a list is cached.
                CacheUtils.save(requireContext(), cacheKey, response)

                // Adapter assignment must happen on the main thread because it touches the
                // RecyclerView.
                withContext(Dispatchers.Main) {
                    recycler.adapter = MovieHorizontalAdapter(list)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }
}
