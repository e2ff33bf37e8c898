package it.renvivik.filmer.model

// Request bodies per private messages
data class PmUserIdRequest(val user_id: Int)
