/*
 * Bundles lists of begin and end sensor events into one value.
 */
package io.github.solrelin.boks2d.collision

data class SensorEvents(
    val beginEvents: List<SensorBeginTouchEvent>,
    val endEvents: List<SensorEndTouchEvent>,
) {
    /**
     * False only when both lists are empty.
     */
    val hasEvents: Boolean
        get() = beginEvents.isNotEmpty() || endEvents.isNotEmpty()

    companion object {
        // Shared instance whose hasEvents is false.
        val empty = SensorEvents(beginEvents = emptyList(), endEvents = emptyList())
    }
}
