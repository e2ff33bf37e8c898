/*
 * Carries a success flag, a sendid and a message string.
 */
package it.renvivik.filmer.model

data class PmSendResponse(val success: Boolean, val sendid: Int, val message: String)
