package it.renvivik.filmer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Model class for banners
 */
@Parcelize
data class Banner(
    val id: Int,
    val title: String,
    val imageUrl: String,
    val contentHtml: String,
    val createdAt: String? = null,
    val updatedAt: String? = null
) : Parcelable
