package it.renvivik.filmer.model

// Request bodies per private messages
data class PmSendIdRequest(val user_id: Int, val sendid: Int)
