package it.renvivik.filmer.model

// Request body for login.php
data class LoginRequest(val login: String, val password: String)
