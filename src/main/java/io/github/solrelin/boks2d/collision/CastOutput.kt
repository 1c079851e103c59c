package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

/** Result of a ray or shape cast. */
data class CastOutput(
    val normal: Vec2,
    val point: Vec2,
    val fraction: Float,
    val iterations: Int,
    val hit: Boolean,
)
