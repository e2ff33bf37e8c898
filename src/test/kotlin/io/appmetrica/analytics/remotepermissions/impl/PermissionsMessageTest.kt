/*
 * Writes messages made by f with protobuf nano and joins them with the bytes of fields they do not
 * declare. It then merges all of it into a message that already holds an entry. The test expects
 * that entry to be kept, the parsed entries to follow in write order, and the null entry to be
 * left out.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano
import io.appmetrica.analytics.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Test

class PermissionsMessageTest {

    private fun message(vararg entries: String?) =
        f().apply { a = entries.map { it?.toByteArray() }.toTypedArray() }

    @Test
    fun writtenEntriesParseBackDroppingNullsSkippingUnknownAndAppending() {
        // Exactly five bytes fit both fields: field 2 needs a 1-byte tag plus the 1-byte varint 7,
        // and field 3 needs a 1-byte tag, a 1-byte length and the 1-byte string x.
        val unknown = ByteArray(5)
        CodedOutputByteBufferNano.newInstance(unknown).apply {
            writeInt32(2, 7)
            writeString(3, "x")
        }
        // Two messages with unknown fields between them form one stream, so parsing must skip
        // those fields and keep appending entries.
        val bytes = MessageNano.toByteArray(message("one", null, "two")) +
            unknown + MessageNano.toByteArray(message("three"))

        // mergeFrom adds to the existing zero entry rather than replacing it.
        val parsed = MessageNano.mergeFrom(message("zero"), bytes)

        assertEquals(listOf("zero", "one", "two", "three"), parsed.a.map { String(it) })
    }
}
