package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Plane

/** A collision plane for the character mover's plane solver. */
data class CollisionPlane(
    val plane: Plane,
    val pushLimit: Float,
    val push: Float,
    val clipVelocity: Boolean,
)
