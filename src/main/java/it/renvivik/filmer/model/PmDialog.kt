/*
 * Holds one private-message conversation summary; interlocutor id and avatar may be null, while
 * every other field is required.
 */
package it.renvivik.filmer.model

data class PmDialog(
    val sendid: Int,
    val subject: String,
    val last_message_text: String,
    val last_message_date: String,
    val is_unread: Boolean,
    val interlocutor_name: String,
    val interlocutor_id: Int?,
    val interlocutor_avatar: String?
)
