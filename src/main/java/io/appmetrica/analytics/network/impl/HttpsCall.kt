/*
 * Runs one request over an HttpsURLConnection and reports the outcome as a Response rather than
 * throwing. execute opens the connection, applies the headers and client settings, and writes the
 * body for POST. It then reads the status, the headers and both bodies, each capped at the
 * client's maximum response size. Any later failure is stored next to whatever was already read,
 * and the connection is then disconnected.
 */
package io.appmetrica.analytics.network.impl

import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import javax.net.ssl.HttpsURLConnection

class HttpsCall(
    private val client: NetworkClient,
    private val request: Request,
    private val urlConnector: UrlConnector
) : Call {

    override fun execute(): Response {
        // A failure while opening returns at once, since there is no connection to close.
        val urlConnection = try {
            urlConnector.openUrl(request.url)
        } catch (e: Throwable) {
            return Response(e)
        }
        val connection = urlConnection as? HttpsURLConnection
            ?: return Response(
                IllegalArgumentException(
                    "Connection created for ${request.url} does not represent https connection"
                )
            )

        // These defaults are what the Response carries for any step not reached; completed turns
        // true only after every read succeeds.
        var completed = false
        var responseCode = 0
        var responseBody = ByteArray(0)
        var responseErrorBody = ByteArray(0)
        var responseHeaders: Map<String, List<String>>? = null
        var failure: Throwable? = null
        try {
            applyRequestSettings(connection)
            with(request) {
                if (method == "POST") connection.writeBody(body)
            }
            // The response code is kept even if reading headers or bodies fails afterwards
            responseCode = connection.responseCode
            responseHeaders = connection.headerFields
            responseBody = readResponseBody(connection)
            responseErrorBody = readErrorResponseBody(connection)
            completed = true
        } catch (e: Throwable) {
            failure = e
        }
        // Disconnect errors are swallowed so they cannot replace the collected result.
        try {
            connection.disconnect()
        } catch (ignore: Throwable) {
        }
        return Response(completed, responseCode, responseBody, responseErrorBody, responseHeaders, failure)
    }

    private fun HttpsURLConnection.writeBody(body: ByteArray) {
        // HttpURLConnection refuses to hand out an output stream unless doOutput is set first.
        doOutput = true

        val outputStream = outputStream ?: return

        outputStream.use {
            it.write(body)
            it.flush()
        }
    }

    private fun readResponseBody(connection: HttpsURLConnection): ByteArray {
        return BoundedStreamReader.read(client.maxResponseSize) { connection.inputStream }
    }

    private fun readErrorResponseBody(connection: HttpsURLConnection): ByteArray {
        return BoundedStreamReader.read(client.maxResponseSize) { connection.errorStream }
    }

    /**
     * Client settings left null keep the connection's defaults; these must be applied before any
     * write or read connects the connection.
     */
    private fun applyRequestSettings(connection: HttpsURLConnection) {
        with(connection) {
            request.headers.forEach { (key, value) -> addRequestProperty(key, value) }
            client.readTimeout?.let { readTimeout = it }
            client.connectTimeout?.let { connectTimeout = it }
            client.useCaches?.let { useCaches = it }
            client.instanceFollowRedirects?.let { instanceFollowRedirects = it }
            requestMethod = request.method
            client.sslSocketFactory?.let { sslSocketFactory = it }
        }
    }
}
