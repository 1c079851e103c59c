/*
 * Bundles the begin, end and hit contact event lists, and hasEvents reports whether any of them is
 * non-empty.
 */
package io.github.solrelin.boks2d.collision

public data class ContactEvents(
    val beginEvents: List<ContactBeginTouchEvent>,
    val endEvents: List<ContactEndTouchEvent>,
    val hitEvents: List<ContactHitEvent>,
) {
    public val hasEvents: Boolean
        get() = beginEvents.isNotEmpty() || endEvents.isNotEmpty() || hitEvents.isNotEmpty()

    public companion object {
        // Shared instance with three empty lists, so hasEvents is false.
        public val empty: ContactEvents = ContactEvents(emptyList(), emptyList(), emptyList())
    }
}
