package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

/**
 * This describes the convex hull of a point cloud.
 */
data class Hull(
    val points: List<Vec2>
)
