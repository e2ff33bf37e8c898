package it.renvivik.filmer.model

// Risposta contatore non letti
data class PmUnreadResponse(val unread_count: Int)
