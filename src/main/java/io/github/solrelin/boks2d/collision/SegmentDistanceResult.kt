package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

/**
 * Result from segment distance testing
 */
data class SegmentDistanceResult(
    /**
     * The closest point on the first segment
     */
    val closest1: Vec2,

    /**
     * The closest point on the second segment
     */
    val closest2: Vec2,

    /**
     * The barycentric coordinate on the first segment
     */
    val fraction1: Float,

    /**
     * The barycentric coordinate on the second segment
     */
    val fraction2: Float,

    /**
     * The squared distance between the closest points
     */
    val distanceSquared: Float
)
