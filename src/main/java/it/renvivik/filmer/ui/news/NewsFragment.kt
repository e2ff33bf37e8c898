/*
 * Builds a news screen with a banner carousel above a grid of movie cards, plus an inline Yandex
 * ad banner that fades into the collapsing toolbar. onCreateView wires the views, picks a grid
 * column count from the screen size, and starts loading banners and movies on the view lifecycle
 * scope. Banners are read from BannerCache first and then checked against the network; movies come
 * from MovieCache. One main-thread Handler drives two loops: the three-second carousel advance and
 * a half-second poll that reloads the ad after fifteen seconds of full visibility. onDestroyView
 * clears that handler so neither loop outlives the view.
 */
package it.renvivik.filmer.ui.news

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.BannerSliderAdapter
import it.renvivik.filmer.adapter.MovieAdapter
import it.renvivik.filmer.model.Banner
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.network.RetrofitClient
import it.renvivik.filmer.ui.details.BannerDetailsActivity
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.utils.BannerCache
import it.renvivik.filmer.utils.MovieCache
import kotlinx.coroutines.launch
import kotlin.math.sqrt

class NewsFragment : Fragment() {

    /**
     * Both lateinit fields are assigned in onCreateView before loadBanners and loadMovies run,
     * because both loaders can touch them.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var movieAdapter: MovieAdapter
    /**
     * Nullable because findViewById may find no pager; setupBannerView then only clears the grid's
     * top margin.
     */
    private var viewPager: ViewPager2? = null
    private var bannerAdapter: BannerSliderAdapter? = null

    /**
     * Starts empty so the adapter can be built at once; loadMovies replaces it and pushes it
     * through submitList.
     */
    private var movieList: List<MovieItem> = emptyList()
    private var bannerList: List<Banner> = emptyList()
    /**
     * Bound to the main looper, so both runnables touch views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Remembers which side of the 80% threshold the toolbar was on, so each fade runs once per
     * crossing rather than on every offset callback.
     */
    private var isAdVisible = false
    /**
     * Advances with wraparound: with 4 banners, page 3 goes to (3+1)%4 = 0. It never reposts
     * itself; the page change fires onPageSelected, which re-arms it.
     */
    private val runnable = Runnable {
        viewPager?.let { pager ->
            pager.currentItem = (pager.currentItem + 1) % bannerList.size
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news, container, false)
        val appBar = view.findViewById<AppBarLayout>(R.id.newsAppBarLayout)
        val adContainer = view.findViewById<View>(R.id.newsToolbarAdContainer)
        val topAppBar = view.findViewById<MaterialToolbar>(R.id.newsTopAppBar)

        // --- ТОТ САМЫЙ БАННЕР В ТУЛБАРЕ ---
        val mBannerAdView = view.findViewById<com.yandex.mobile.ads.banner.BannerAdView>(R.id.newsBannerAdView)

        // findViewById returns null when the layout has no such view, so the ad is only configured
        // when present.
        if (mBannerAdView != null) {
            val adRequest = com.yandex.mobile.ads.common.AdRequest.Builder().build()
            mBannerAdView.setAdUnitId("YOUR_AD_UNIT_ID")

            // Инлайн-баннер 320x50
            val adSize = com.yandex.mobile.ads.banner.BannerAdSize.inlineSize(requireContext(), 320, 50)
            mBannerAdView.setAdSize(adSize)

            mBannerAdView.loadAd(adRequest)
        }

        topAppBar?.setSubtitleTextAppearance(requireContext(), R.style.SubtitleTextAppearance)
        topAppBar?.title = "Filmer"
        topAppBar?.subtitle = "Твой кинотеатр"

        // The offset is 0 when the bar is fully expanded and -totalScrollRange when fully
        // collapsed. With a range of 200, an offset of -170 gives 0.85 and shows the ad; an offset
        // of -150 gives 0.75 and hides it.
        appBar?.addOnOffsetChangedListener { barLayout, offset ->
            adContainer ?: return@addOnOffsetChangedListener
            val totalRange = barLayout.totalScrollRange
            // A range of 0 means nothing can scroll; skipping this case avoids dividing by zero.
            if (totalRange != 0) {
                val scrollPercentage = kotlin.math.abs(offset).toFloat() / totalRange.toFloat()

                if (scrollPercentage > 0.8f) {
                    if (!isAdVisible) {
                        isAdVisible = true
                        // The container is made visible before the alpha animation so the fade-in
                        // can be seen.
                        adContainer.visibility = View.VISIBLE
                        adContainer.animate().alpha(1f).setDuration(150).start()
                        topAppBar?.title = "Filmer"
                        topAppBar?.subtitle = ""
                    }
                } else {
                    if (isAdVisible) {
                        isAdVisible = false
                        // GONE is set only in the end action, so the view stays laid out until the
                        // fade-out finishes.
                        adContainer.animate()
                            .alpha(0f)
                            .setDuration(150)
                            .withEndAction { adContainer.visibility = View.GONE }
                            .start()
                        topAppBar?.title = "Filmer"
                        topAppBar?.subtitle = "Твой кинотеатр"
                    }
                }
            }
        }

        // Pads the app bar by the system-bar top inset and returns the insets unconsumed, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.root_layout)) { _, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            appBar?.setPadding(0, statusBarInsets.top, 0, 0)
            insets
        }

        recyclerView = view.findViewById(R.id.movieRecycler)
        viewPager = view.findViewById(R.id.bannerViewPager)

        // Example: a screen 1080 px wide at density 2.625 is about 411 dp; with 160 dp cards that
        // gives 2 columns.
        val desiredCardWidthDp = getDesiredCardWidthDp()
        val spanCount = calculateSpanCount(desiredCardWidthDp)

        // Opens MovieDetailActivity with the tapped item under the "movie" extra, which putExtra
        // accepts only as Parcelable or Serializable.
        movieAdapter = MovieAdapter(movieList) { movie ->
            val intent =
                Intent(requireContext(), MovieDetailActivity::class.java).apply { putExtra("movie", movie) }
            startActivity(intent)
        }

        recyclerView.adapter = movieAdapter
        recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)

        // Must run after recyclerView is assigned, since either loader can call
        // updateRecyclerViewMargin.
        loadBanners()
        loadMovies()

// Переменная для трекинга, когда баннер "полностью открылся"
        var adVisibilityStartTime = 0L

        // Логируем результат первой загрузки баннера
        mBannerAdView?.setBannerAdEventListener(object : com.yandex.mobile.ads.banner.BannerAdEventListener {
            // This first listener only logs load success and failure. The other callbacks are
            // empty.
            override fun onAdLoaded() {
                Log.d("YandexAds", "УСПЕХ: Новый баннер физически загружен!")
            }
            override fun onAdFailedToLoad(error: com.yandex.mobile.ads.common.AdRequestError) {
                Log.e("YandexAds", "ОШИБКА: Баннер не загружен: ${error.description}")
            }
            override fun onAdClicked() {}
            override fun onImpression(data: com.yandex.mobile.ads.common.ImpressionData?) {}
            override fun onLeftApplication() {}
            override fun onReturnedToApplication() {}
        })

        // --- БРОНЕБОЙНЫЙ ТАЙМЕР: ПРОВЕРКА ВИДИМОСТИ ---
        val checkAdVisibilityRunnable = object : Runnable {
            override fun run() {
                // getGlobalVisibleRect fills the rect with the on-screen part of the view and
                // returns false when none of it is visible.
                val visibleRect = android.graphics.Rect()
                val isVisible = mBannerAdView?.getGlobalVisibleRect(visibleRect) ?: false

                // Сравниваем видимый кусок с реальными размерами баннера
                val isFullyOpen = (visibleRect.height() == mBannerAdView?.height) &&
                        (visibleRect.width() == mBannerAdView?.width) &&
                        (mBannerAdView?.isShown == true)

                // Full visibility means the visible rect matches the view's size. For example, a
                // 50 px banner with 10 px clipped by the toolbar edge yields 40 ≠ 50 and does not
                // count.
                if (isVisible && isFullyOpen) {
                    // A value of 0 means no timing is in progress, so the first fully visible tick
                    // starts the clock.
                    if (adVisibilityStartTime == 0L) {
                        adVisibilityStartTime = System.currentTimeMillis()
                        Log.d("YandexAds", "ТАЙМЕР: Баннер виден полностью. Отсчет пошел.")
                    }

                    // Если прошло 15 сек - заставляем Яндекс сделать НОВЫЙ показ
                    if (System.currentTimeMillis() - adVisibilityStartTime >= 15_000) {
                        // Because polling is every 500 ms, the reload fires on the first tick at
                        // or after 15 s, which is up to about 15.5 s of continuous visibility.
                        Log.d("YandexAds", "ДЕЙСТВИЕ: 15 сек прошло. Форсированное обновление...")

                        // 1. Обнуляем слушателя
                        mBannerAdView?.setBannerAdEventListener(null)

                        // 2. Вешаем новый слушатель
                        mBannerAdView?.setBannerAdEventListener(object : com.yandex.mobile.ads.banner.BannerAdEventListener {
                            // The replacement listener only logs the refresh result.
                            override fun onAdLoaded() {
                                Log.d("YandexAds", "УСПЕХ: Контент обновлен!")
                            }
                            override fun onAdFailedToLoad(error: com.yandex.mobile.ads.common.AdRequestError) {
                                Log.e("YandexAds", "ОШИБКА: ${error.description}")
                            }
                            override fun onAdClicked() {}

                            override fun onImpression(data: com.yandex.mobile.ads.common.ImpressionData?)
                            {

                            }

                            override fun onLeftApplication() {}
                            override fun onReturnedToApplication() {}
                        })

                        // 3. Запрашиваем принудительное обновление
                        val adRequest = com.yandex.mobile.ads.common.AdRequest.Builder()
                            .setParameters(mapOf("force_refresh" to System.currentTimeMillis().toString()))
                            .build()

                        // The force_refresh parameter carries the current time, so its value
                        // changes with every request.
                        mBannerAdView?.loadAd(adRequest)
                        // Restarting the clock here means the next reload needs another full 15 s.
                        adVisibilityStartTime = System.currentTimeMillis()
                    }
                } else {
                    // Если баннер скрыт хоть на 1 пиксель — сбрасываем таймер
                    if (adVisibilityStartTime != 0L) {
                        Log.d("YandexAds", "СБРОС: Баннер перекрыт или скрыт. Таймер обнулен.")
                    }
                    // Any tick without full visibility zeroes the clock, so the 15 s must be
                    // uninterrupted.
                    adVisibilityStartTime = 0L
                }

                // The loop reposts itself indefinitely; only the handler cleanup in onDestroyView
                // stops it.
                handler.postDelayed(this, 500) // Проверяем каждые пол-секунды
            }
        }

        // Раскрываем шторку принудительно
        appBar?.post {
            // Posted so the expansion applies after the view is laid out, without animation.
            appBar.setExpanded(true, false)
        }

        // The first visibility check is queued right away; later checks follow every 500 ms.
        handler.post(checkAdVisibilityRunnable)

        return view
    }


    /**
     * Estimates the physical diagonal from pixel counts and dpi. At 1080×2400 and 400 dpi it is
     * about 6.58 in, giving 160 dp cards. At 1600×2560 and 280 dpi it is about 10.8 in, giving 190
     * dp.
     */
    private fun getDesiredCardWidthDp(): Int {
        val metrics = resources.displayMetrics
        val widthInches = metrics.widthPixels / metrics.xdpi
        val heightInches = metrics.heightPixels / metrics.ydpi
        val diagonalInches = sqrt((widthInches * widthInches + heightInches * heightInches).toDouble())

        Log.d("NewsFragment", "Screen diagonal: $diagonalInches inches")

        return if (diagonalInches >= 9)
        {
            190
        }
        else
        {
            160
        }.also {
            Log.d("NewsFragment", "Using card width: $it dp")
        }
    }

    private fun calculateSpanCount(desiredCardWidthDp: Int): Int {
        val metrics = resources.displayMetrics
        val screenWidthDp = metrics.widthPixels / metrics.density
        // Integer division truncates the column count, and coerceAtLeast keeps one column when the
        // screen is narrower than a card.
        val spanCount = (screenWidthDp / desiredCardWidthDp).toInt().coerceAtLeast(1)

        Log.d("NewsFragment", "Screen width: $screenWidthDp dp, Span count: $spanCount")
        return spanCount
    }

    private fun loadBanners() {
        val context = requireContext()

        // 1. Пытаемся сразу взять из кэша (Мгновенно)
        val cachedBanners = BannerCache.getBannersFromCache(context)
        // A null or empty cache falls through to the network-only branch.
        if (cachedBanners != null && cachedBanners.isNotEmpty()) {
            bannerList = cachedBanners
            setupBannerView() // Рисуем то, что есть УЖЕ сейчас

            // 2. Параллельно проверяем на сервере в фоне
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val freshBanners = RetrofitClient.api.getBanners()
                    if (freshBanners.isNotEmpty()) {
                        // Обновляем кэш на будущее
                        BannerCache.saveBannersToCache(requireContext(), freshBanners)
                        // Считаем ID для сравнения
                        val currentIds = bannerList.map { it.id }
                        val freshIds = freshBanners.map { it.id }

                        // 3. Если в базе появилось что-то новое — перерисовываем
                        if (currentIds != freshIds) {
                            bannerList = freshBanners
                            setupBannerView()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("NewsFragment", "Error fetching fresh banners", e)
                }
            }
        }
        else
        {
            // 4. Если кэша нет
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // Without a cache, the carousel stays empty until this call returns.
                    bannerList = RetrofitClient.api.getBanners()
                    if (bannerList.isNotEmpty()) {
                        BannerCache.saveBannersToCache(requireContext(), bannerList)
                        setupBannerView()
                    } else {
                        // An empty server list hides the carousel and pulls the grid up to the
                        // top.
                        viewPager?.visibility = View.GONE
                        updateRecyclerViewMargin(0)
                    }
                } catch (e: Exception) {
                    // On failure, the carousel is left as is and the grid margin is cleared.
                    Log.e("NewsFragment", "Error loading banners", e)
                    Toast.makeText(requireContext(), "Ошибка загрузки баннеров", Toast.LENGTH_SHORT).show()
                    updateRecyclerViewMargin(0)
                }
            }
        }
    }

    private fun setupBannerView() {
        // With no pager, the Unit result of updateRecyclerViewMargin is returned straight from the
        // elvis branch.
        val pager = viewPager ?: return updateRecyclerViewMargin(0)
        if (bannerList.isNotEmpty()) {
            pager.visibility = View.VISIBLE
            // Example: at density 3.0 the margin is 16 × 3 = 48 px.
            val marginPx = 16 * resources.displayMetrics.density.toInt()
            updateRecyclerViewMargin(marginPx)

            // A new adapter is built on every call, so a refresh replaces the pages entirely.
            bannerAdapter = BannerSliderAdapter(bannerList) { banner ->
                val intent = Intent(requireContext(), BannerDetailsActivity::class.java).apply { putExtra("banner", banner) }
                startActivity(intent)
            }
            pager.adapter = bannerAdapter
            startAutoScroll()
        } else {
            pager.visibility = View.GONE
            updateRecyclerViewMargin(0)
        }
    }

    private fun startAutoScroll() {
        // Each page selection, whether automatic or a manual swipe, removes any pending advance
        // before posting a new one, so at most one advance waits 3 s at a time.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, 3000)
            }
        })
        // Schedules the first advance; after it, the callback keeps the loop going.
        handler.postDelayed(runnable, 3000)
    }

    private fun updateRecyclerViewMargin(marginTop: Int) {
        // Assumes the grid's parent uses MarginLayoutParams. Reassigning layoutParams triggers a
        // relayout with the new margin.
        val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = marginTop
        recyclerView.layoutParams = params
    }

    private fun loadMovies() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Runs inside the coroutine, so MovieCache.getMovies may suspend without blocking
                // the UI thread.
                movieList = MovieCache.getMovies(requireContext())
                movieAdapter.submitList(movieList)
            } catch (e: Exception) {
                // A failure leaves the grid with whatever list it already had.
                Toast.makeText(requireContext(), "Ошибка загрузки фильмов", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Coroutines on viewLifecycleOwner.lifecycleScope are cancelled with the view, but the handler
     * posts are not, so they are removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Both the auto-scroll and the ad visibility check run on this handler.
        handler.removeCallbacksAndMessages(null) // Чтобы не шла анимация, когда экрана нет
    }
}
