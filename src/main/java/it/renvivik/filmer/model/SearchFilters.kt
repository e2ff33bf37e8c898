/*
 * Holds optional search criteria, all null by default; isEmpty tells whether any criterion is set.
 */
package it.renvivik.filmer.model

// Search filters
data class SearchFilters(
    val query: String? = null,
    val yearFrom: String? = null,
    val yearTo: String? = null,
    val genres: List<String>? = null,
    val countries: List<String>? = null
) {
    /**
     * Blank strings and empty lists count as unset, so SearchFilters(query = " ", genres =
     * emptyList()) is empty.
     */
    val isEmpty: Boolean
        get() = query.isNullOrBlank() && yearFrom.isNullOrBlank() && yearTo.isNullOrBlank()
                && genres.isNullOrEmpty() && countries.isNullOrEmpty()
}
