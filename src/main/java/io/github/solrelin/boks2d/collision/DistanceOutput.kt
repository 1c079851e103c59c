package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

/** Result of a distance query between two shapes. */
data class DistanceOutput(
    val pointA: Vec2,
    val pointB: Vec2,
    val normal: Vec2,
    val distance: Float,
    val iterations: Int,
)
