package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Vec2

/** Mass, centre of mass and rotational inertia. */
data class MassData(
    val mass: Float,
    val center: Vec2,
    val rotationalInertia: Float,
)
