/*
 * Null-safe emptiness test for any CharSequence, callable from Java as Utils.isNullOrEmpty.
 */
package io.appmetrica.analytics.impl

object Utils {

    @JvmStatic
    fun isNullOrEmpty(value: CharSequence?): Boolean = value == null || value.isEmpty()
}
