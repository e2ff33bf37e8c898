/*
 * Decides whether a candidate TaskEntry replaces the current one, ranking entries by the source
 * priorities from BaseComparator.
 */
package io.appmetrica.analytics.impl

class PriorityComparator : BaseComparator<TaskEntry>() {
    override fun shouldReplace(apiCandidate: TaskEntry, currentApi: TaskEntry): Boolean {
        // An empty current value is always replaced, and an empty candidate never replaces a
        // non-empty current one.
        if (!Utils.isNullOrEmpty(currentApi.value())) {
            if (Utils.isNullOrEmpty(apiCandidate.value())) {
                return false
            }
            // APP candidates win ties on priority, while other sources need a strictly higher
            // number.
            if (apiCandidate.source() == SourceType.APP) {
                if (priority(apiCandidate.source()) < priority(currentApi.source())) {
                    return false
                }
            } else {
                if (priority(apiCandidate.source()) <= priority(currentApi.source())) {
                    return false
                }
            }
        }
        return true
    }

    private fun priority(source: SourceType): Int {
        return priorities().getValue(source)
    }
}
