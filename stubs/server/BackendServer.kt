// Stand-in for the app's PHP backend: an in-memory HTTP server seeded from stubs/server/data.json.
package it.renvivik.filmer.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors

class User(
    var user_id: Int = 0, var login: String = "", var password: String = "", var email: String = "",
    var fullname: String = "", var user_group: Int = 4, var foto: String = "", var favorites: String = ""
)

/** Stored exactly in the shape of the app's CommentItem. */
class Comment(
    var id: Int = 0, var postId: Int = 0, var userId: Int = 0, var date: String = "", var autor: String = "",
    var email: String = "", var text: String = "", var ip: String = "", var isRegister: Int = 1,
    var approve: Int = 1, var rating: Int = 0, var voteNum: Int = 0, var parent: Int = 0
)

class Dialog(var sendid: Int = 0, var subject: String = "", var user1: Int = 0, var user2: Int = 0)

class Message(
    var id: Int = 0, var sendid: Int = 0, var from_id: Int = 0, var to_id: Int = 0,
    var text: String = "", var date: String = "", var read: Boolean = false
)

class Order(
    var id: Int = 0, var user_id: Int = 0, var film_name: String = "", var year: Int = 0,
    var kinopoisk_link: String = "", var extra_info: String = "", var status: String = "", var date_added: String = ""
)

/** Everything the server knows; films and banners are kept as the JSON objects of the data file. */
class Data(
    var movies: MutableList<JsonObject> = mutableListOf(),
    var banners: MutableList<JsonObject> = mutableListOf(),
    var users: MutableList<User> = mutableListOf(),
    var comments: MutableList<Comment> = mutableListOf(),
    var dialogs: MutableList<Dialog> = mutableListOf(),
    var messages: MutableList<Message> = mutableListOf(),
    var orders: MutableList<Order> = mutableListOf()
)

/** Answer of a handler: HTTP status and a value that is written out as JSON. */
class Reply(val status: Int, val body: Any?)

object BackendServer {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val plainDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val isoDate = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    fun start(port: Int = 0, dataFile: File = File("stubs/server/data.json")): HttpServer {
        val data = gson.fromJson(dataFile.readText(Charsets.UTF_8), Data::class.java)
        val lock = Any()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            val reply = try {
                synchronized(lock) { handle(data, exchange) }
            } catch (e: JsonSyntaxException) {
                Reply(400, mapOf("message" to "Bad JSON: ${e.message}"))
            } catch (e: Exception) {
                Reply(500, mapOf("message" to e.toString()))
            }
            val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        server.start()
        return server
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.firstOrNull()?.toInt() ?: 8080)
        println("http://127.0.0.1:${server.address.port}")
        Thread.currentThread().join()
    }

    private fun handle(data: Data, exchange: HttpExchange): Reply {
        val name = exchange.requestURI.path.trimEnd('/').substringAfterLast('/')
        val query = parseQuery(exchange.requestURI.rawQuery)
        val bodyText = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (bodyText.isBlank()) JsonObject() else JsonParser.parseString(bodyText).asJsonObject
        val ok = { value: Any? -> Reply(200, value) }
        return when (name) {
            "get_movies.php" -> ok(data.movies)
            "get_movies_by_id.php" -> ok(moviesById(data, query["ids"].orEmpty()))
            "search.php" -> ok(search(data, query))
            "get_banners.php" -> ok(data.banners)
            "get_category_movies.php" -> ok(data.movies.filter { m ->
                m.str("category").split(",").map { it.trim() }.contains(query["category"]?.trim())
            })
            "comments.php" -> ok(comments(data, body, exchange.remoteAddress.address.hostAddress))
            "update_favorites.php" -> ok(updateFavorites(data, body))
            "login.php" -> ok(login(data, body))
            "register.php" -> ok(register(data, body))
            "pm_dialogs.php" -> ok(pmDialogs(data, body.int("user_id")))
            "pm_messages.php" -> pmMessages(data, body.int("user_id"), body.int("sendid"))
            "pm_send.php" -> ok(pmSend(data, body))
            "add_order.php" -> ok(addOrder(data, body))
            "my_orders.php" -> ok(myOrders(data, query["user_id"]?.toIntOrNull()))
            else -> Reply(404, mapOf("message" to "Not found: ${exchange.requestURI.path}"))
        }
    }

    private fun moviesById(data: Data, ids: String): List<JsonObject> =
        ids.split(",").mapNotNull { it.trim().toIntOrNull() }
            .mapNotNull { id -> data.movies.firstOrNull { it.int("id") == id } }

    private fun search(data: Data, q: Map<String, String>): List<JsonObject> {
        fun given(key: String) = q[key]?.trim()?.takeIf { it.isNotEmpty() }
        fun anyIn(field: String, list: String) =
            list.split(",").map { it.trim() }.filter { it.isNotEmpty() }.any { field.contains(it, ignoreCase = true) }
        val text = given("query")
        val genre = given("genre")
        val country = given("country")
        val from = given("year_from")?.toIntOrNull()
        val to = given("year_to")?.toIntOrNull()
        return data.movies.filter { m ->
            val year = m.str("year").trim().toIntOrNull()
            (text == null || listOf("title", "russian", "original").any { m.str(it).contains(text, ignoreCase = true) }) &&
                (genre == null || anyIn(m.str("genres"), genre)) &&
                (country == null || anyIn(m.str("country"), country)) &&
                (from == null || (year != null && year >= from)) &&
                (to == null || (year != null && year <= to))
        }
    }

    private fun comments(data: Data, body: JsonObject, ip: String): Map<String, Any?> {
        val postId = body.int("post_id")
        return when (body.str("action")) {
            "get" -> mapOf("success" to true, "comments" to data.comments.filter { it.postId == postId })
            "add" -> {
                val user = findUser(data, body.str("login"))
                val text = body.str("text").trim()
                when {
                    user == null -> mapOf("success" to false, "message" to "Пользователь не найден")
                    text.isEmpty() -> mapOf("success" to false, "message" to "Пустой комментарий")
                    else -> {
                        data.comments += Comment(
                            id = (data.comments.maxOfOrNull { it.id } ?: 0) + 1, postId = postId, userId = user.user_id,
                            date = LocalDateTime.now().format(plainDate), autor = user.login, email = user.email,
                            text = text, ip = ip
                        )
                        data.movies.firstOrNull { it.int("id") == postId }?.let { it.addProperty("comm_num", it.int("comm_num") + 1) }
                        mapOf("success" to true, "message" to "Комментарий добавлен")
                    }
                }
            }
            else -> mapOf("success" to false, "message" to "Неизвестное действие")
        }
    }

    private fun updateFavorites(data: Data, body: JsonObject): Map<String, Any?> {
        val user = findUser(data, body.str("login"))
            ?: return mapOf("success" to false, "message" to "Пользователь не найден")
        val id = body.int("movieid").toString()
        val list = user.favorites.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
        val action = if (list.remove(id)) "removed" else { list += id; "added" }
        user.favorites = list.joinToString(",")
        return mapOf("success" to true, "action" to action, "favorites" to user.favorites)
    }

    private fun authReply(user: User, message: String) = mapOf(
        "success" to true, "message" to message, "user_id" to user.user_id, "login" to user.login,
        "fullname" to user.fullname, "user_group" to user.user_group, "foto" to user.foto, "favorites" to user.favorites
    )

    private fun login(data: Data, body: JsonObject): Map<String, Any?> {
        val user = findUser(data, body.str("login"))
        return if (user != null && user.password == body.str("password")) authReply(user, "Вход выполнен")
        else mapOf("success" to false, "message" to "Неверный логин или пароль")
    }

    private fun register(data: Data, body: JsonObject): Map<String, Any?> {
        val login = body.str("login").trim()
        val fields = listOf(login, body.str("password"), body.str("email").trim(), body.str("fullname").trim())
        if (fields.any { it.isEmpty() }) return mapOf("success" to false, "message" to "Заполните все поля")
        if (findUser(data, login) != null) return mapOf("success" to false, "message" to "Логин уже занят")
        val user = User(
            user_id = (data.users.maxOfOrNull { it.user_id } ?: 0) + 1, login = login, password = fields[1],
            email = fields[2], fullname = fields[3], user_group = 4, foto = "", favorites = ""
        )
        data.users += user
        return authReply(user, "Регистрация выполнена")
    }

    private fun pmDialogs(data: Data, userId: Int): List<Map<String, Any?>> =
        data.dialogs.filter { userId == it.user1 || userId == it.user2 }.mapNotNull { d ->
            val last = data.messages.filter { it.sendid == d.sendid }.maxByOrNull { it.id } ?: return@mapNotNull null
            val other = data.users.firstOrNull { it.user_id == (if (d.user1 == userId) d.user2 else d.user1) }
            last.id to mapOf(
                "sendid" to d.sendid, "subject" to d.subject, "last_message_text" to last.text,
                "last_message_date" to last.date, "is_unread" to (last.to_id == userId && !last.read),
                "interlocutor_name" to (other?.login ?: "Неизвестный"), "interlocutor_id" to other?.user_id,
                "interlocutor_avatar" to avatar(other)
            )
        }.sortedByDescending { it.first }.map { it.second }

    private fun pmMessages(data: Data, userId: Int, sendid: Int): Reply {
        val d = data.dialogs.firstOrNull { it.sendid == sendid && (userId == it.user1 || userId == it.user2) }
            ?: return Reply(404, mapOf("message" to "Диалог не найден"))
        val list = data.messages.filter { it.sendid == d.sendid }.sortedBy { it.id }
        val result = list.map { m ->
            val sender = data.users.firstOrNull { it.user_id == m.from_id }
            mapOf(
                "id" to m.id, "text" to m.text, "date" to m.date, "is_outgoing" to (m.from_id == userId),
                "sender_name" to (sender?.login ?: "Неизвестный"), "sender_avatar" to avatar(sender)
            )
        }
        list.filter { it.to_id == userId }.forEach { it.read = true }
        return Reply(200, result)
    }

    private fun pmSend(data: Data, body: JsonObject): Map<String, Any?> {
        fun fail(sendid: Int, message: String) = mapOf("success" to false, "sendid" to sendid, "message" to message)
        val userId = body.int("user_id")
        val sendid = body.int("sendid")
        val text = body.str("text")
        val sender = data.users.firstOrNull { it.user_id == userId } ?: return fail(sendid, "Пользователь не найден")
        if (text.isBlank()) return fail(sendid, "Пустое сообщение")
        val dialog = if (sendid == 0) {
            val recipient = findUser(data, body.str("recipient_name").trim())
                ?: return fail(0, "Получатель не найден")
            if (recipient.user_id == userId) return fail(0, "Нельзя написать самому себе")
            data.dialogs.firstOrNull { setOf(it.user1, it.user2) == setOf(userId, recipient.user_id) }
                ?: Dialog((data.dialogs.maxOfOrNull { it.sendid } ?: 0) + 1, "${sender.login} — ${recipient.login}",
                    userId, recipient.user_id).also { data.dialogs += it }
        } else {
            data.dialogs.firstOrNull { it.sendid == sendid && (userId == it.user1 || userId == it.user2) }
                ?: return fail(sendid, "Диалог не найден")
        }
        data.messages += Message(
            (data.messages.maxOfOrNull { it.id } ?: 0) + 1, dialog.sendid, userId,
            if (dialog.user1 == userId) dialog.user2 else dialog.user1, text, LocalDateTime.now().format(isoDate), false
        )
        return mapOf("success" to true, "sendid" to dialog.sendid, "message" to "ok")
    }

    private fun addOrder(data: Data, body: JsonObject): Map<String, Any?> {
        val userId = body.int("user_id")
        val filmName = body.str("film_name").trim()
        if (data.users.none { it.user_id == userId }) return mapOf("success" to false, "message" to "Пользователь не найден")
        if (filmName.isEmpty()) return mapOf("success" to false, "message" to "Введите название фильма")
        data.orders += Order(
            (data.orders.maxOfOrNull { it.id } ?: 0) + 1, userId, filmName, body.int("year"),
            body.str("kinopoisk_link").trim(), body.str("extra_info").trim(), "На рассмотрении",
            LocalDateTime.now().format(plainDate)
        )
        return mapOf("success" to true, "message" to "Заказ принят")
    }

    private fun myOrders(data: Data, userId: Int?): Map<String, Any?> {
        if (userId == null) return mapOf("success" to false, "message" to "Не указан user_id")
        val orders = data.orders.filter { it.user_id == userId }.sortedByDescending { it.id }.map { o ->
            mapOf(
                "id" to o.id, "film_name" to o.film_name, "year" to o.year.takeIf { it != 0 },
                "kinopoisk_link" to o.kinopoisk_link.takeIf { it.isNotEmpty() }, "extra_info" to o.extra_info,
                "status" to o.status, "date_added" to o.date_added
            )
        }
        return mapOf("success" to true, "orders" to orders)
    }

    private fun findUser(data: Data, login: String): User? =
        data.users.firstOrNull { login.isNotEmpty() && it.login.equals(login, ignoreCase = true) }

    /** A stored foto "//host/path" becomes "http://host/path"; an empty one gives null (no avatar). */
    private fun avatar(user: User?): String? = user?.foto?.takeIf { it.isNotEmpty() }
        ?.let { if (it.startsWith("//")) "http:$it" else it }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    private fun JsonObject.str(key: String): String =
        get(key)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""

    private fun JsonObject.int(key: String): Int =
        get(key)?.takeUnless(JsonElement::isJsonNull)?.let { runCatching { it.asInt }.getOrNull() } ?: 0
}
