/*
 * Holds one private message; only the sender avatar may be null.
 */
package it.renvivik.filmer.model

data class PmMessage(
    val id: Int,
    val text: String,
    val date: String,
    val is_outgoing: Boolean,
    val sender_name: String,
    val sender_avatar: String?
)
