/*
 * Scores how closely query text matches movie titles and filters movie lists by that score
 * together with year, genre and country criteria. Every string passes through normalizeText first.
 * similarity returns 0.9 when one text contains the other, and otherwise the higher of an
 * edit-distance score and a Jaro-Winkler score. fuzzyMatch and advancedFuzzyMatch expand the query
 * into typo variants, try plain substring hits, and then fall back to similarity against a
 * threshold. filterMovies combines fuzzyMatch with the other criteria, and the object keeps no
 * state between calls.
 */
package it.renvivik.filmer.utils

import it.renvivik.filmer.model.MovieItem

object FuzzySearchUtils {

    /**
     * Вычисляет коэффициент сходства между двумя строками
     */
    fun similarity(s1: String, s2: String): Double {
        val str1 = normalizeText(s1)
        val str2 = normalizeText(s2)

        // Если одна строка содержит другую, это дает высокий результат
        if (str1.contains(str2) || str2.contains(str1)) {
            // Equal strings also land here, so identical texts score 0.9, not 1.0. An empty string
            // on either side is contained in anything, so it also scores 0.9.
            return 0.9
        }

        // Используем комбинированный метод
        val levenshteinSimilarity = calculateLevenshteinSimilarity(str1, str2)
        val jaroWinklerSimilarity = calculateJaroWinklerSimilarity(str1, str2)

        // Taking the maximum lets either metric pass a threshold on its own. For "matrix" vs
        // "matirx", the edit score is 1 - 2/6 ≈ 0.667 and Jaro-Winkler is ≈ 0.961, so the result
        // is 0.961.
        return maxOf(levenshteinSimilarity, jaroWinklerSimilarity)
    }

    /**
     * Коэффициент Джаро-Винклера (Jaro-Winkler distance)
     */
    private fun calculateJaroWinklerSimilarity(s1: String, s2: String): Double {
        val jaroSimilarity = calculateJaroSimilarity(s1, s2)

        // Бонус за общий префикс
        var commonPrefix = 0
        // The prefix is capped at four characters and at the shorter length, which keeps s1[i] and
        // s2[i] in range and the bonus at most 0.4 × (1 - jaro).
        val maxPrefix = minOf(4, minOf(s1.length, s2.length))

        for (i in 0 until maxPrefix) {
            if (s1[i] == s2[i]) {
                commonPrefix++
            } else {
                break
            }
        }

        // For "matrix" vs "matirx", Jaro is ≈ 0.944 and the shared prefix "mat" gives 3, so the
        // result is 0.944 + 0.3 × 0.056 ≈ 0.961. The minOf call caps the score at 1.0.
        return minOf(jaroSimilarity + (0.1 * commonPrefix * (1 - jaroSimilarity)), 1.0)
    }

    /**
     * Коэффициент Джаро (Jaro distance)
     */
    private fun calculateJaroSimilarity(s1: String, s2: String): Double {
        if (s1.isEmpty() && s2.isEmpty()) return 1.0
        if (s1.isEmpty() || s2.isEmpty()) return 0.0

        val len1 = s1.length
        val len2 = s2.length

        // Two characters count as matching only if their positions differ by at most this window.
        // For a longer length of 6 the window is 2; for lengths 2–3 it is 0, so only characters at
        // the same position can match.
        val matchDistance = maxOf(len1, len2) / 2 - 1

        val s1Matches = BooleanArray(len1)
        val s2Matches = BooleanArray(len2)

        var matches = 0
        for (i in s1.indices) {
            val start = maxOf(0, i - matchDistance)
            val end = minOf(i + matchDistance + 1, len2)

            for (j in start until end) {
                // Each s2 position can be claimed only once, and the first free equal character
                // inside the window is taken greedily.
                if (s2Matches[j] || s1[i] != s2[j]) continue
                s1Matches[i] = true
                s2Matches[j] = true
                matches++
                break
            }
        }

        if (matches == 0) return 0.0

        // Подсчет транспозиций
        var k = 0
        var transpositions = 0
        for (i in s1.indices) {
            if (!s1Matches[i]) continue
            // This walks the matched s2 positions in order, in step with the matched s1 positions.
            // Both arrays hold the same number of true flags, so k stays in range.
            while (!s2Matches[k]) k++
            if (s1[i] != s2[k]) transpositions++
            k++
        }

        // Mismatched pairs are counted once per position and halved. In "matrix"/"matirx" the
        // swapped r and i give 2, so (6 - 1)/6 is the third term.
        return (matches.toDouble() / len1 + matches.toDouble() / len2 + (matches - transpositions / 2.0) / matches) / 3.0
    }

    /**
     * Сходство на основе расстояния Левенштейна
     */
    private fun calculateLevenshteinSimilarity(s1: String, s2: String): Double {
        val distance = editDistance(s1, s2)
        val maxLength = maxOf(s1.length, s2.length).toDouble()

        // Two empty strings count as identical, which also avoids dividing by zero.
        return if (maxLength == 0.0) 1.0 else 1.0 - (distance / maxLength)
    }

    private fun editDistance(s1: String, s2: String): Int {
        val len1 = s1.length
        val len2 = s2.length
        // dp[i][j] holds the edit distance between the first i characters of s1 and the first j of
        // s2, so time and memory grow with len1 × len2.
        val dp = Array(len1 + 1) { IntArray(len2 + 1) }

        // Turning a prefix into the empty string takes as many edits as the prefix has characters.
        for (i in 0..len1) dp[i][0] = i
        for (j in 0..len2) dp[0][j] = j

        for (i in 1..len1) {
            for (j in 1..len2) {
                val cost = if (s1[i - 1] == s2[j - 1]) 0 else 1
                dp[i][j] = minOf(
                    dp[i - 1][j] + 1,      // удаление
                    dp[i][j - 1] + 1,      // вставка
                    dp[i - 1][j - 1] + cost // замена
                )
            }
        }

        // For example, "kitten" vs "sitting" ends at 3.
        return dp[len1][len2]
    }

    /**
     * Функция для нечеткого поиска по названиям фильма
     */
    fun fuzzyMatch(movie: MovieItem, query: String, threshold: Double = 0.6): Boolean {
        val normalizedQuery = normalizeText(query.trim())

        val englishTitle = normalizeText(movie.title)
        // A null Russian or alternative title becomes a blank string, and the similarity pass
        // below skips blank titles.
        val russianTitle = normalizeText(movie.russian ?: "")
        val altTitle = normalizeText(movie.alt_name ?: "")

        // Генерируем варианты с опечатками
        val queryVariants = generateQueryVariants(normalizedQuery)

        // Сначала проверяем точные совпадения
        for (variant in queryVariants) {
            // Cheap substring checks run over every variant before any costly similarity call, and
            // the variant list can hold hundreds of entries.
            if (englishTitle.contains(variant, ignoreCase = true)) return true
            if (russianTitle.contains(variant, ignoreCase = true)) return true
            if (altTitle.contains(variant, ignoreCase = true)) return true
        }

        // Затем нечеткие совпадения
        for (variant in queryVariants) {
            // The original query comes first in the variant list, so it is tried before any typo
            // form. The first title–variant pair that reaches the threshold decides the result.
            if (similarity(englishTitle, variant) >= threshold) return true
            if (russianTitle.isNotBlank() && similarity(russianTitle, variant) >= threshold) return true
            if (altTitle.isNotBlank() && similarity(altTitle, variant) >= threshold) return true
        }

        return false
    }

    /**
     * Генерация вариантов запроса с опечатками
     */
    private fun generateQueryVariants(query: String): List<String> {
        // For a query of length n > 1, this builds 1 + (n - 1) + n + 59(n + 1) + 59n strings
        // before distinct(). For n = 5 that is 659. A shorter query is kept alone: deleting its
        // letter leaves "" and replacing it gives every letter, and every title contains those.
        if (query.length < 2) return listOf(query)
        // The unchanged query stays at index 0, and distinct() keeps it there.
        val variants = mutableListOf(query)

        // Вариант с перестановкой соседних букв
        for (i in 0 until query.length - 1) {
            // A fresh copy at each position means every variant carries exactly one swap.
            val chars = query.toCharArray()
            val temp = chars[i]
            chars[i] = chars[i + 1]
            chars[i + 1] = temp
            variants.add(String(chars))
        }

        // Вариант с удалением одной буквы (пропуск)
        for (i in query.indices) {
            // Removes only the character at index i.
            val shortened = query.removeRange(i, i + 1)
            variants.add(shortened)
        }

        // Вариант с добавлением одной буквы
        for (i in 0..query.length) {
            // Insertion positions run from 0 to length inclusive, so letters are also appended at
            // the end.
            for (char in "абвгдеёжзийклмнопрстуфхцчшщъыьэюяabcdefghijklmnopqrstuvwxyz") {
                val withExtra = StringBuilder(query).insert(i, char).toString()
                variants.add(withExtra)
            }
        }

        // Вариант с заменой одной буквы
        for (i in query.indices) {
            for (char in "абвгдеёжзийклмнопрстуфхцчшщъыьэюяabcdefghijklmnopqrstuvwxyz") {
                // Replacing a character with itself reproduces the query, and distinct() below
                // drops that copy.
                val replaced = StringBuilder(query).apply { setCharAt(i, char) }.toString()
                variants.add(replaced)
            }
        }

        // distinct() keeps the first occurrence of each string in order. For example, swapping two
        // equal neighbours repeats the query.
        return variants.distinct()
    }

    /**
     * Нормализация текста для сравнения:
     * - приводит к нижнему регистру
     * - заменяет знаки препинания пробелами и схлопывает лишние пробелы
     */
    private fun normalizeText(str: String): String {
        // For example, "  Star-Wars: Episode IV " becomes "star wars episode iv". \p{Punct} covers
        // only ASCII punctuation by default, so signs such as « or — stay in place.
        return str
            .trim()
            .lowercase()
            .replace(Regex("[\\p{Punct}\\s]+"), " ")  // унификация пробелов/знаков
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * Фильтрация списка фильмов по нечеткому названию + фильтры
     */
    fun filterMovies(
        movies: List<MovieItem>,
        query: String? = null,
        yearFrom: String? = null,
        yearTo: String? = null,
        genres: List<String>? = null,
        countries: List<String>? = null,
        fuzzyThreshold: Double = 0.6
    ): List<MovieItem> {
        // A movie is kept only if all five checks pass, and a check whose criterion is null or
        // blank always passes.
        return movies.filter { movie ->
            // Проверка по тексту
            val matchesQuery = if (!query.isNullOrBlank()) {
                fuzzyMatch(movie, query, fuzzyThreshold)
            } else true

            // Год
            val matchesYear = if (!yearFrom.isNullOrBlank() && yearFrom != "все") {
                val year = movie.year?.toIntOrNull()
                val fromYear = yearFrom.toIntOrNull()
                when {
                    year != null && fromYear != null -> year >= fromYear
                    fromYear == null -> true
                    else -> false
                }
            } else true

            // Год (до)
            val matchesYearTo = if (!yearTo.isNullOrBlank() && yearTo != "все") {
                val year = movie.year?.toIntOrNull()
                val toYear = yearTo.toIntOrNull()
                when {
                    year != null && toYear != null -> year <= toYear
                    toYear == null -> true
                    else -> false
                }
            } else true

            // Жанры
            val matchesGenres = if (!genres.isNullOrEmpty()) {
                // Genres are stored as one comma-separated string. A null string gives an empty
                // list, so any requested genre then fails.
                val movieGenres = movie.genres?.split(",")?.map { it.trim() }?.filter { it.isNotBlank() } ?: emptyList()
                // Matching is by substring after normalization, so a requested "драма" matches a
                // movie genre "мелодрама".
                genres.any { genre ->
                    movieGenres.any { g ->
                        normalizeText(g).contains(normalizeText(genre), ignoreCase = true)
                    }
                }
            } else true

            // Страны
            val matchesCountries = if (!countries.isNullOrEmpty()) {
                // Countries use the same comma splitting and substring rule as genres.
                val movieCountries = movie.country?.split(",")?.map { it.trim() }?.filter { it.isNotBlank() } ?: emptyList()
                countries.any { country ->
                    movieCountries.any { c ->
                        normalizeText(c).contains(normalizeText(country), ignoreCase = true)
                    }
                }
            } else true

            matchesQuery && matchesYear && matchesYearTo && matchesGenres && matchesCountries
        }
    }

    /**
     * Разбивает запрос на отдельные слова
     */
    fun tokenizeQuery(query: String): List<String> {
        // Splitting on a single space is enough because normalizeText has already collapsed
        // whitespace. The filter drops the lone "" that an empty query produces.
        return normalizeText(query)
            .split(" ")
            .filter { it.isNotBlank() }
    }

    /**
     * Расширенная нечёткая фильтрация с поддержкой запросов из нескольких слов
     */
    fun advancedFuzzyMatch(movie: MovieItem, query: String, threshold: Double = 0.5): Boolean {
        val tokens = tokenizeQuery(query)
        // A query made only of spaces or punctuation matches every movie.
        if (tokens.isEmpty()) return true

        val englishTitle = normalizeText(movie.title)
        val russianTitle = normalizeText(movie.russian ?: "")
        val altTitle = normalizeText(movie.alt_name ?: "")

        // Проверяем, что ВСЕ слова найдены (или их варианты)
        return tokens.all { token ->
            // Генерируем варианты для каждого слова
            val variants = generateQueryVariants(normalizeText(token))

            // Each token must match by itself, but different tokens may match in different titles.
            variants.any { variant ->
                englishTitle.contains(variant, ignoreCase = true) ||
                        russianTitle.contains(variant, ignoreCase = true) ||
                        altTitle.contains(variant, ignoreCase = true) ||
                        similarity(englishTitle, variant) >= threshold ||
                        (russianTitle.isNotBlank() && similarity(russianTitle, variant) >= threshold) ||
                        (altTitle.isNotBlank() && similarity(altTitle, variant) >= threshold)
            }
        }
    }
}
