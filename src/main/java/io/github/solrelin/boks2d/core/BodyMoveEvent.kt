package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Transform

/**
 * Body move events.
 */
data class BodyMoveEvent(
    /** Get the body move transform
     * @return the body move transform
     */
    val transform: Transform,

    /** Get the body associated with this move event
     * @return the body
     */
    val body: Body,

    /** Get the fell asleep flag
     * @return the fell asleep flag
     */
    val fellAsleep: Boolean
)
