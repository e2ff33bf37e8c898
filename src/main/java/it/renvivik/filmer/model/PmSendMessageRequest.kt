/*
 * Bundles user id, recipient name, text and a sendid that defaults to 0 when omitted.
 */
package it.renvivik.filmer.model

data class PmSendMessageRequest(
    val user_id: Int, val recipient_name: String, val text: String, val sendid: Int = 0
)
