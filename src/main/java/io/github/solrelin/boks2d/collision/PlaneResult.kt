package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Plane
import io.github.solrelin.boks2d.math.Vec2

/** Result of a plane intersection test. */
data class PlaneResult(
    /** The plane that was hit. */
    val plane: Plane,
    /** The point on the plane that was hit. */
    val point: Vec2,
    /** Did it hit? */
    val hit: Boolean
)
