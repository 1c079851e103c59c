/*
 * Describes one hit between two shapes: where it happened, along which normal, and how fast they
 * approached.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Shape

public data class ContactHitEvent(
    val shapeA: Shape,
    val shapeB: Shape,
    val point: Vec2,
    val normal: Vec2,
    val approachSpeed: Float,
)
