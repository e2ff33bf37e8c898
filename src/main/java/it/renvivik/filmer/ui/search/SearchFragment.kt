package it.renvivik.filmer.ui.search

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import it.renvivik.filmer.R
import it.renvivik.filmer.adapter.SearchMovieAdapter
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.SearchFilters
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.utils.SearchManager
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Фрагмент поиска фильмов с дополнительными фильтрами и интеграцией рекламы.
 */
class SearchFragment : Fragment() {

    private lateinit var searchInput: TextInputEditText
    private lateinit var searchLayout: TextInputLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SearchMovieAdapter
    private var searchResults: List<MovieItem> = emptyList()

    // Компоненты для блока фильтрации
    private lateinit var filtersLayout: View
    private lateinit var genreSpinner: AutoCompleteTextView
    private lateinit var yearFromSpinner: AutoCompleteTextView
    private lateinit var countrySpinner: AutoCompleteTextView
    private lateinit var applyFiltersButton: Button
    private lateinit var resetFiltersButton: Button
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Создает представление фрагмента и возвращает его.
     * @param inflater LayoutInflater для инфлейта макета.
     * @param container Контейнер, в который будет помещен макет.
     * @param savedInstanceState Состояние сохраненного экземпляра.
     * @return Созданное представление фрагмента.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * Настраивает слушатели и адаптеры после создания представления.
     * Инициализирует элементы управления, Яндекс.Рекламу и обработчики событий.
     * @param view Созданное представление.
     * @param savedInstanceState Состояние сохраненного экземпляра.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Инициализация основных элементов управления
        searchInput = view.findViewById(R.id.searchInput)
        searchLayout = view.findViewById(R.id.searchLayout)
        recyclerView = view.findViewById(R.id.searchRecycler)

        // Инициализация компонентов фильтрации
        filtersLayout = view.findViewById(R.id.filtersLayout)
        genreSpinner = filtersLayout.findViewById(R.id.genreSpinner)
        yearFromSpinner = filtersLayout.findViewById(R.id.yearFromSpinner)
        countrySpinner = filtersLayout.findViewById(R.id.countrySpinner)
        applyFiltersButton = filtersLayout.findViewById(R.id.applyFiltersButton)
        resetFiltersButton = filtersLayout.findViewById(R.id.resetFiltersButton)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The adapter starts with the current, initially empty, list. Later searches replace its
        // contents through updateList.
        adapter = SearchMovieAdapter(searchResults) { movie ->
            Log.d("Search", "Клик по фильму: ${movie.title}")
            val context = requireContext()
            val intent = MovieDetailActivity.newIntent(context, movie)
            startActivity(intent)
        }
        recyclerView.adapter = adapter

        // With nested scrolling off, the list does not pass its scroll events to its parent.
        recyclerView.isNestedScrollingEnabled = false

        // Инициализация выпадающих списков фильтров
        initializeDropdowns()

        // Обработчик нажатия на кнопку фильтров
        searchLayout.setEndIconOnClickListener {
            // Сворачиваем AppBar
            collapseAppBar()

            // Переключаем видимость блока фильтров
            if (filtersLayout.visibility == View.VISIBLE) {
                // The toggle collapses the app bar first, then flips the panel between VISIBLE and
                // GONE.
                filtersLayout.visibility = View.GONE
            } else {
                filtersLayout.visibility = View.VISIBLE
            }
        }

        // Кнопка применения фильтров
        applyFiltersButton.setOnClickListener {
            // The search starts first, and then the filter panel is hidden.
            performSearchWithFilters()
            filtersLayout.visibility = View.GONE
        }

        // Кнопка сброса фильтров
        resetFiltersButton.setOnClickListener {
            resetFilters()
            // After clearing every filter, the search runs again with only the typed query.
            performSearchWithFilters()
        }

        val searchAppBar = view.findViewById<AppBarLayout>(R.id.searchAppBar)
        val adContainer = view.findViewById<View>(R.id.searchToolbarAdContainer)
        val topToolbar = view.findViewById<MaterialToolbar>(R.id.searchTopAppBar)

        // Находим AdView в контейнере на тулбаре
        val adToolbarView = view.findViewById<BannerAdView>(R.id.searchBannerAdView)

        if (adToolbarView != null) {
            val adRequest = AdRequest.Builder().build()
            adToolbarView.setAdUnitId("AD_UNIT_ID_PLACEHOLDER")

            adToolbarView.setAdSize(BannerAdSize.inlineSize(requireContext(), 320, 50))
            adToolbarView.loadAd(adRequest)
        }

        // Стиль подзаголовка тулбара
        topToolbar?.setSubtitleTextAppearance(requireContext(), R.style.SubtitleTextAppearance)

        // Слушатель вертикального скролла для анимации
        searchAppBar?.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            adContainer?.let { container ->
                val scrollRange = appBarLayout.totalScrollRange
                // A bar that cannot scroll has a range of 0, and returning here avoids dividing by
                // zero.
                if (scrollRange == 0) return@let

                // Scroll progress runs from 0 (expanded) to 1 (fully collapsed). For example, an
                // offset of -150 with a range of 200 gives 0.75.
                val progress = abs(verticalOffset).toFloat() / scrollRange

                // Порог: 80% высоты скролла
                val threshold = 0.8f

                if (progress > threshold) {
                    // Плавно проявляем рекламу на оставшихся 20% движения
                    val normalizedProgress = (progress - threshold) / (1f - threshold)
                    container.alpha = normalizedProgress
                    container.visibility = View.VISIBLE

                    // Убираем заголовок, так как он может мешать рекламе
                    if (topToolbar?.title != "") {
                        topToolbar?.title = ""
                        topToolbar?.subtitle = ""
                    }
                } else {
                    container.alpha = 0f
                    container.visibility = View.GONE
                    // Возвращаем заголовок обратно
                    if (topToolbar?.title != "Поиск") {
                        topToolbar?.title = "Поиск"
                    }
                }
            }
        }

        // Отступ AppBar поиска под статус-бар
        val appBar = view.findViewById<AppBarLayout?>(R.id.searchAppBar)
        appBar?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                val systemBarInsets = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())

                // Сдвигаем весь контент AppBarLayout вниз на высоту статус-бара
                searchAppBar?.setPadding(0, systemBarInsets.top, 0, 0)
                // The insets are returned unconsumed, so child views still receive them.
                insets // Возвращаем исходные для дочерних View
            }
        }

        // Обработчик нажатия на кнопку поиска на клавиатуре
        searchInput.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                performSearchWithFilters()
                collapseAppBar()
                true
            } else {
                false
            }
        }


        // 1. Настройка слушателя событий
        val adEventListener = object : BannerAdEventListener {
            override fun onAdLoaded() {
                Log.d("YandexAdsSearch", "УСПЕХ: Баннер в поиске обновлен!")
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                Log.e("YandexAdsSearch", "ОШИБКА: ${error.description}")
            }

            override fun onAdClicked() {}
            override fun onImpression(impressionData: ImpressionData?) {}
            override fun onLeftApplication() {}
            override fun onReturnedToApplication() {}
        }
        adToolbarView?.setBannerAdEventListener(adEventListener)

// 2. Таймер для проверки и обновления
// Используем объект для статуса видимости внутри Runnable
        var adVisibilityStartTime = 0L // Время начала видимости

        val visibilityChecker = object : Runnable {
            override fun run() {
                val visibilityRect = Rect()

                // Проверка полной видимости
                val isMeasured = adToolbarView?.getGlobalVisibleRect(visibilityRect) ?: false
                // The visible rectangle matches the view's size only when no part is clipped. If
                // the view is missing, both sides are 0, but isMeasured is then false.
                val isFullHeight = visibilityRect.height() == (adToolbarView?.height ?: 0)
                val isFullWidth = visibilityRect.width() == (adToolbarView?.width ?: 0)
                // Alpha must be exactly 1.0f, which the offset listener sets only when the app bar
                // is fully collapsed, so partly faded banners never start the timer.
                val isViewVisibleOnScreen = adToolbarView?.isShown == true && (adToolbarView.alpha == 1.0f)

                val isFullyVisible = isMeasured && isFullHeight && isFullWidth && isViewVisibleOnScreen

                if (isFullyVisible) {
                    // Zero marks "not currently fully visible". The start time is recorded once,
                    // on the first tick of a visible streak.
                    if (adVisibilityStartTime == 0L) {
                        // Начинаем отсчет 15 секунд
                        adVisibilityStartTime = System.currentTimeMillis()
                        Log.d("YandexAdsSearch", "ТАЙМЕР: Баннер полностью виден.")
                    }

                    // Проверка на обновление
                    if (System.currentTimeMillis() - adVisibilityStartTime >= 15000L) {
                        Log.d("YandexAdsSearch", "ДЕЙСТВИЕ: 15 сек прошло. Обновление...")
                        // The current timestamp gives each refresh request a parameter value that
                        // differs from the previous request's.
                        val newAdRequest = AdRequest.Builder().setParameters(mapOf("force_refresh" to System.currentTimeMillis().toString())).build()
                        adToolbarView?.loadAd(newAdRequest)

                        // Сброс таймера для следующего цикла отсчета
                        adVisibilityStartTime = System.currentTimeMillis()
                    }
                } else {
                    // Сброс таймера, если баннер исчез или перекрыт тулбаром
                    if (adVisibilityStartTime != 0L) {
                        Log.d("YandexAdsSearch", "СБРОС: Реклама перекрыта или скрыта.")
                    }
                    // Any tick where the banner is not fully visible restarts the 15-second count
                    // from zero.
                    adVisibilityStartTime = 0
                }

                // The check reschedules itself on the main looper, so it can touch views directly.
                handler.postDelayed(this, 500) // Проверка каждые 500 мс
            }
        }

// 3. Запуск цикла проверки
        handler.post(visibilityChecker)

        // Восстановление позиции AppBar
        appBar?.post {
            // Принудительно раскрываем в следующем кадре,
            // когда система закончит все расчеты Insets
            appBar.setExpanded(true, false)
        }
    }

    /**
     * Сворачивает AppBar поиска.
     */
    private fun collapseAppBar() {
        // Nothing happens once the fragment's view is gone, because view is null then.
        view?.findViewById<AppBarLayout>(R.id.searchAppBar)?.setExpanded(false, true)
    }

    /**
     * Инициализирует выпадающие списки с данными для фильтрации.
     */
    private fun initializeDropdowns() {
        // Жанры
        val genres = getAvailableGenres()
        val genreAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, genres)
        genreSpinner.setAdapter(genreAdapter)

        // Годы (с 1900 до текущего года)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The list runs newest first, from the current year down to 1900 inclusive, giving
        // currentYear - 1899 entries.
        val years = (currentYear downTo 1900).map { it.toString() }.toTypedArray()
        val yearAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, years)
        yearFromSpinner.setAdapter(yearAdapter)

        // Страны
        val countries = getAvailableCountries()
        val countryAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, countries)
        countrySpinner.setAdapter(countryAdapter)
    }

    /**
     * Возвращает список доступных жанров для фильтрации.
     * @return Массив строк с названиями жанров.
     */
    private fun getAvailableGenres(): Array<String> {
        // "Все" must stay spelled exactly like this, because performSearchWithFilters compares
        // against it to mean "no genre filter".
        return arrayOf(
            "Все", "аниме", "биография", "боевик", "вестерн", "военное", "детектив",
            "детский", "драма", "исторический", "комедия", "криминал", "мелодрама",
            "мистика", "музыка", "мультфильм", "мюзикл", "приключения", "психологический",
            "работа", "романтика", "сверхъестественное", "семейный", "спорт", "супер сила",
            "ток-шоу", "триллер", "ужасы", "фантастика", "фэнтези"
        )
    }

    /**
     * Возвращает список доступных стран для фильтрации.
     * @return Массив строк с названиями стран.
     */
    private fun getAvailableCountries(): Array<String> {
        // As with genres, the leading "Все" entry is turned into a null country filter.
        return arrayOf(
            "Все", "Россия", "США", "Великобритания", "Франция", "Германия", "Япония",
            "Корея", "Италия", "Испания", "Китай", "Канада", "Австралия"
        )
    }

    /**
     * Сброс всех значений фильтров
     */
    private fun resetFilters() {
        // Passing false sets the text without filtering, so no dropdown pops up on reset.
        genreSpinner.setText("", false)
        yearFromSpinner.setText("", false)
        countrySpinner.setText("", false)
    }

    /**
     * Выполнение поиска с примененными фильтрами
     */
    private fun performSearchWithFilters() {
        val query = searchInput.text.toString().trim()

        // Собираем фильтры. Если выбрано "Все" — отправляем null (поиск без фильтра), иначе список.
        val genres = if (genreSpinner.text.toString().isNotBlank() && genreSpinner.text.toString() != "Все") {
            listOf(genreSpinner.text.toString())
        } else null

        // The year is passed on as the selected text, not parsed to a number.
        val yearFrom = if (yearFromSpinner.text.toString().isNotBlank() && yearFromSpinner.text.toString() != "Все") {
            yearFromSpinner.text.toString()
        } else null

        val countries = if (countrySpinner.text.toString().isNotBlank() && countrySpinner.text.toString() != "Все") {
            listOf(countrySpinner.text.toString())
        } else null

        // An empty query is sent as null, so a search can run on filters alone.
        val filters = SearchFilters(
            query = if (query.isNotEmpty()) query else null,
            yearFrom = yearFrom,
            genres = genres,
            countries = countries
        )

        // The search runs in a coroutine tied to the fragment's lifecycle. Any exception from it
        // but cancellation is logged and shown as a toast instead of propagating.
        lifecycleScope.launch {
            try {
                val results = SearchManager.searchWithFilters(requireContext(), filters)
                Log.d("Search", "Найдено ${results.size} фильмов")
                // An empty result still replaces the list, so earlier results are cleared along
                // with the toast.
                if (results.isEmpty()) {
                    Toast.makeText(requireContext(), "Ничего не найдено", Toast.LENGTH_SHORT).show()
                }
                searchResults = results
                adapter.updateList(searchResults)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("Search", "Ошибка: ${e.message}", e)
                Toast.makeText(requireContext(), "Ошибка поиска", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad visibility check reschedules itself; it stops with the view.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().actionBar?.setTitle("Поиск")
    }
}
