package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

/** Axis-aligned bounding box. */
data class AABB(
    val lowerBound: Vec2,
    val upperBound: Vec2,
)
