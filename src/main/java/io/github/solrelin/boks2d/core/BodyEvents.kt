package io.github.solrelin.boks2d.core

/**
 * Body events.
 * Body state events
 */
data class BodyEvents(
    /** Get the body move events
     * @return the body move events
     */
    val moveEvents: List<BodyMoveEvent>
)
