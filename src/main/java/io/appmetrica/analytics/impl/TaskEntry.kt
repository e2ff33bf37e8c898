/*
 * Immutable pairing of a nullable string with its SourceType, read through two accessors.
 */
package io.appmetrica.analytics.impl

/** A value together with the source it came from. */
class TaskEntry(
    private val value: String?,
    private val source: SourceType
) {
    fun value(): String? = value

    fun source(): SourceType = source
}
