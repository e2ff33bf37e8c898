/*
 * Pins down when shouldReplace lets a candidate TaskEntry take the place of the current one. Taken
 * together, the tests show that SERVER ranks above APP and APP above UNDEFINED. A current entry
 * without an id always loses, and a candidate with a null id never wins. An APP candidate also
 * wins a tie, while any other source must rank strictly higher.
 */
package io.appmetrica.analytics.impl

import io.appmetrica.analytics.impl.SourceType.APP
import io.appmetrica.analytics.impl.SourceType.SERVER
import io.appmetrica.analytics.impl.SourceType.UNDEFINED
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PriorityComparatorTest {

    private val comparator = PriorityComparator()

    private fun replaces(candidate: TaskEntry, current: TaskEntry) = comparator.shouldReplace(candidate, current)

    @Test
    fun emptyCurrentIsReplacedEvenByLowerSource() {
        // The candidate wins although UNDEFINED ranks below SERVER, because the current entry has
        // no real id.
        assertTrue(replaces(TaskEntry("id", UNDEFINED), TaskEntry("", SERVER)))
    }

    @Test
    fun emptyCandidateNeverReplaces() {
        // A null candidate id loses even against the lowest source.
        assertFalse(replaces(TaskEntry(null, SERVER), TaskEntry("id", UNDEFINED)))
    }

    @Test
    fun appCandidateWinsTieButNotHigherSource() {
        assertTrue(replaces(TaskEntry("new", APP), TaskEntry("old", APP)))
        // Winning ties does not let APP beat SERVER, which ranks higher.
        assertFalse(replaces(TaskEntry("new", APP), TaskEntry("old", SERVER)))
    }

    @Test
    fun otherCandidatesMustRankStrictlyHigher() {
        // A tie between two SERVER entries keeps the current one, unlike the APP tie above.
        assertFalse(replaces(TaskEntry("new", SERVER), TaskEntry("old", SERVER)))
        assertTrue(replaces(TaskEntry("new", SERVER), TaskEntry("old", APP)))
    }
}
