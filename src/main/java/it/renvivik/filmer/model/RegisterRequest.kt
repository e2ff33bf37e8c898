package it.renvivik.filmer.model

// Request body for register.php
data class RegisterRequest(
    val login: String,
    val password: String,
    val email: String,
    val fullname: String
)
