package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

/**
 * Ray-cast input.
 */
data class RayCastInput(
    /**
     * Start point of the ray cast.
     */
    val origin: Vec2,

    /**
     * Translation of the ray cast.
     */
    val translation: Vec2,

    /**
     * The maximum fraction for the ray-cast.
     */
    val maxFraction: Float = 1f
)
