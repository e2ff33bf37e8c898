/*
 * The three origins a value can carry; BaseComparator ranks them 0 to 2.
 */
package io.appmetrica.analytics.impl

/** Where a value came from. */
enum class SourceType {
    UNDEFINED,
    APP,
    SERVER
}
