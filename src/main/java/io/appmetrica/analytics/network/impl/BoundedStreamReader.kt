/*
 * Reads a size-capped byte body from a lazily opened stream; a failed or null open gives an empty
 * result instead of an error.
 */
package io.appmetrica.analytics.network.impl

import java.io.ByteArrayOutputStream
import java.io.InputStream

object BoundedStreamReader {

    private const val BUFFER_SIZE = 8192

    /**
     * Reads at most maxSize bytes from the stream that streamProvider opens, and closes it.
     * A stream that cannot be opened (for example the input stream of an error response) or is
     * null gives an empty array; errors while reading are thrown to the caller.
     */
    fun read(maxSize: Int, streamProvider: () -> InputStream?): ByteArray {
        val stream = try {
            streamProvider()
        } catch (e: Throwable) {
            null
        } ?: return ByteArray(0)

        return stream.use {
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(BUFFER_SIZE)
            // A maxSize of zero or less skips the loop and gives an empty array, but the stream is
            // still closed.
            var remaining = maxSize
            while (remaining > 0) {
                // Each read asks for no more than what is left, so the result never exceeds
                // maxSize; with maxSize 10000, the reads take at most 8192 bytes and then at most
                // 1808.
                val count = it.read(buffer, 0, minOf(buffer.size, remaining))
                if (count < 0) break
                output.write(buffer, 0, count)
                remaining -= count
            }
            output.toByteArray()
        }
    }
}
