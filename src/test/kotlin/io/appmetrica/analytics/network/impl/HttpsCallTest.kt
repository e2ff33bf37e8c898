package io.appmetrica.analytics.network.impl

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress
import java.net.MalformedURLException
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

@RunWith(RobolectricTestRunner::class)
class HttpsCallTest {

    private val received = mutableListOf<String>()
    private lateinit var server: HttpsServer
    private lateinit var client: NetworkClient
    private lateinit var base: String

    @Before
    fun startServer() {
        // A self-signed certificate for 127.0.0.1, made for this test.
        val store = File.createTempFile("https-call", ".p12").apply { delete() }
        // Must match the storepass and keypass given to keytool, since both load and the key
        // manager init use it.
        val password = "secret".toCharArray()
        // The temp file was deleted first because keytool must create the keystore itself and
        // refuses an existing empty file. The IP entry in SAN lets HTTPS hostname checks accept
        // 127.0.0.1.
        val keytool = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "server",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", store.path,
            "-storepass", "secret", "-keypass", "secret"
        ).redirectErrorStream(true).start()
        // A nonzero exit fails setup before any server starts.
        assertEquals(0, keytool.waitFor())
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, password) } }
        // The key material is already in memory, so the file is no longer needed.
        store.delete()
        // The same store supplies the server's key and, below, the client's trust, because a
        // self-signed certificate is its own issuer.
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, password) }.keyManagers
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(keys) }.trustManagers

        // Port 0 takes any free port; backlog 0 uses the system default.
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The server context gets keys only, with no trust managers, so it never checks client
            // certificates.
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
            createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes().decodeToString()
                // An absent X-Test header is written as null, which the POST test expects.
                received += "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("X-Test")} $body"
                val (code, reply) = if (exchange.requestURI.path == "/missing") 404 to "gone" else 200 to "ok $body"
                exchange.responseHeaders.add("X-Reply", "yes")
                // The length is counted in chars, which equals bytes only because every reply here
                // is ASCII.
                exchange.sendResponseHeaders(code, reply.length.toLong())
                exchange.responseBody.use { it.write(reply.toByteArray()) }
            }
            start()
        }
        // The real port is read only after start has bound the socket.
        base = "https://127.0.0.1:${server.address.port}"
        // The client context gets trust managers only. The 5-second timeouts keep a stuck call
        // from hanging the test.
        client = NetworkClient.Builder()
            .withSslSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trustManagers, null) }.socketFactory)
            .withConnectTimeout(5_000)
            .withReadTimeout(5_000)
            .build()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Each call gets a new HttpsCall and UrlConnector, so no connection state carries over between
     * calls.
     */
    private fun call(request: Request) = HttpsCall(client, request, UrlConnector()).execute()

    @Test
    fun getReturnsCodeBodyAndHeaders() {
        val response = call(Request.Builder("$base/hello").addHeader("X-Test", "1").build())

        assertTrue(response.isCompleted)
        assertEquals(200, response.code)
        // A GET has an empty body, so the echo ends right after its space.
        assertEquals("ok ", String(response.responseData))
        // On success nothing is put into errorData.
        assertEquals(0, response.errorData.size)
        // The JDK server spells header names with one capital.
        assertEquals(listOf("yes"), response.headers!!["X-reply"])
        assertEquals(listOf("GET /hello 1 "), received)
    }

    @Test
    fun postSendsBodyAndReturnsErrorBody() {
        val response = call(Request.Builder("$base/missing").post("data".toByteArray()).build())

        assertTrue(response.isCompleted)
        assertEquals(404, response.code)
        // On a 404 the body goes into errorData and responseData stays empty.
        assertEquals(0, response.responseData.size)
        assertEquals("gone", String(response.errorData))
        assertEquals(listOf("POST /missing null data"), received)
    }

    @Test
    fun plainHttpIsRefusedWithoutSending() {
        // A plain socket on loopback with a backlog of 1, not an HTTP server; any connection from
        // the client would be waiting in its backlog.
        ServerSocket(0, 1, InetSocketAddress("127.0.0.1", 0).address).use { socket ->
            val response = call(Request.Builder("http://127.0.0.1:${socket.localPort}/").build())

            assertFalse(response.isCompleted)
            assertTrue(response.exception is IllegalArgumentException)
            // The timeout is set after the call, so a connection made by the call would already be
            // queued and accept would return it instead of timing out.
            socket.soTimeout = 200
            assertTrue(runCatching { socket.accept() }.exceptionOrNull() is SocketTimeoutException)
        }
    }

    @Test
    fun failingOpenReturnsTheError() {
        // Without a scheme, java.net.URL throws MalformedURLException, and the call returns it in
        // the response instead of throwing.
        val response = call(Request.Builder("no scheme here").build())

        assertFalse(response.isCompleted)
        assertTrue(response.exception is MalformedURLException)
    }
}
