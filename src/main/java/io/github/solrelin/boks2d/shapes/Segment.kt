package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.math.Vec2

/**
 * A line segment shape (zero thickness). Useful for ground, walls, obstacles.
 * Mirrors Box2D v3 `b2Segment`.
 */
data class Segment(
               /** Start vertex of the segment */
               val point1: Vec2,
               /** End vertex of the segment */
               val point2: Vec2)
