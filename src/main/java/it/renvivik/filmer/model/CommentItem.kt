package it.renvivik.filmer.model

// Model class for a comment
data class CommentItem(
        val id: Int,
        val postId: Int,
        val userId: Int,
        val date: String,
        val autor: String,
        val email: String,
        val text: String,
        val ip: String,
        val isRegister: Int,
        val approve: Int,
        val rating: Int,
        val voteNum: Int,
        val parent: Int,
)
