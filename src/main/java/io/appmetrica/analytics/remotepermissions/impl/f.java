/*
 * A nano protobuf message with one repeated bytes field, number 1, held in a. Serializing skips
 * null entries, and the size is each entry's length-prefixed size plus its tag. Parsing appends
 * new entries to the existing array and skips unknown fields.
 */
package io.appmetrica.analytics.remotepermissions.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class f extends MessageNano {

    public byte[][] a;

    public f() {
        a();
    }

    public final f a() {
        // Sets a to an empty array and cachedSize to -1, so the size is computed again on next
        // use.
        this.a = WireFormatNano.EMPTY_BYTES_ARRAY;
        this.cachedSize = -1;
        return this;
    }

    @Override // io.appmetrica.analytics.protobuf.nano.MessageNano
    protected final int computeSerializedSize() {
        byte[][] entries;
        int size = super.computeSerializedSize();
        byte[][] current = this.a;
        // For example, two entries of 3 and 5 bytes give (1+3)+(1+5) = 10 for data, plus 2 for
        // tags, which adds 12.
        if (current != null && current.length > 0) {
            int i = 0;
            int dataSize = 0;
            int count = 0;
            while (true) {
                entries = this.a;
                if (i >= entries.length) {
                    break;
                }
                byte[] entry = entries[i];
                if (entry != null) {
                    count++;
                    dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(entry);
                }
                i++;
            }
            // one tag byte per non-null entry
            size = size + dataSize + count;
        }
        return size;
    }

    @Override // io.appmetrica.analytics.protobuf.nano.MessageNano
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 0 marks the end of input.
            if (tag == 0) {
                return this;
            }
            // tag 10: field 1, length-delimited
            if (tag != 10) {
                // Unknown fields are skipped. A false result from parseUnknownField ends the parse
                // with what has been read so far.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            } else {
                // This counts the run of consecutive tag-10 fields starting here. The loop reads
                // the tag between values but not after the last one, so the outer readTag fetches
                // the next field. For example, 2 existing and 3 incoming entries give 5: indices 2
                // and 3 are filled inside the loop and index 4 after it.
                int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                byte[][] existing = this.a;
                int length = existing == null ? 0 : existing.length;
                int newLength = repeatedFieldArrayLength + length;
                byte[][] merged = new byte[newLength][];
                if (length != 0) {
                    System.arraycopy(existing, 0, merged, 0, length);
                }
                while (length < newLength - 1) {
                    merged[length] = input.readBytes();
                    input.readTag();
                    length++;
                }
                merged[length] = input.readBytes();
                this.a = merged;
            }
        }
    }

    @Override // io.appmetrica.analytics.protobuf.nano.MessageNano
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        byte[][] current = this.a;
        if (current != null && current.length > 0) {
            int i = 0;
            while (true) {
                byte[][] entries = this.a;
                if (i >= entries.length) {
                    break;
                }
                byte[] entry = entries[i];
                if (entry != null) {
                    // Each entry is written as field 1, length-delimited, which matches the tag 10
                    // that mergeFrom reads.
                    output.writeBytes(1, entry);
                }
                i++;
            }
        }
        super.writeTo(output);
    }
}
