package it.renvivik.filmer

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import it.renvivik.filmer.stubserver.BackendServer
import org.robolectric.Shadows.shadowOf

/** Shared setup: the backend stand-in, started once per test JVM, and main-looper waiting. */
object TestSupport {
    /** Starts the server and sets filmer.server before any app class reads it. */
    fun startServer(): String {
        // Runs on every call; Class.forName initialises retrofit2.Platform only once per class
        // loader, so later calls change nothing there.
        retrofitCallbacksOnMainThread()
        return System.getProperty("filmer.server") ?: run {
            val server = BackendServer.start()
            "http://127.0.0.1:${server.address.port}".also { System.setProperty("filmer.server", it) }
        }
    }

    /**
     * Retrofit picks its callback executor by java.vm.name: off Dalvik, enqueue() callbacks run on
     * OkHttp's thread instead of the main looper as on a device. Its Platform is chosen once per
     * sandbox, so this runs before any test touches Retrofit.
     */
    private fun retrofitCallbacksOnMainThread() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
    }

    /** Runs the main looper until [condition] holds; network answers arrive on other threads. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each pass runs every task queued on the main looper, then checks the condition. The
            // deadline is tested only after a failed check, and the 10 ms sleep lets other threads
            // post their answers.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    fun context(): Context = RuntimeEnvironment.getApplication()

    /** Fills the "user" preferences as sign-in does. */
    fun signIn(userId: Int, login: String, fullname: String = login, favorites: String = "") {
        // commit writes synchronously, so the values are there for code that reads them right
        // after.
        context().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
            .putInt("user_id", userId).putString("login", login).putString("fullname", fullname)
            .putInt("user_group", 4).putString("foto", "").putString("favorites", favorites).commit()
    }
}
