/*
 * Base for deciding whether a candidate value replaces the current one; subclasses implement
 * shouldReplace and can consult one shared ranking of SourceType values, for example SERVER (2)
 * above APP (1).
 */
package io.appmetrica.analytics.impl

abstract class BaseComparator<T> {

    /** Whether apiCandidate should take the place of currentApi. */
    abstract fun shouldReplace(apiCandidate: T, currentApi: T): Boolean

    /** Rank of each source; a higher number is a more trusted source. */
    protected fun priorities(): Map<SourceType, Int> = PRIORITIES

    private companion object {
        val PRIORITIES: Map<SourceType, Int> = mapOf(
            SourceType.UNDEFINED to 0,
            SourceType.APP to 1,
            SourceType.SERVER to 2
        )
    }
}
