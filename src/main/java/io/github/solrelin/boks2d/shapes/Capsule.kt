/*
 * Describes a rounded shape by two centers and one shared radius.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.math.Vec2

public data class Capsule(
    val center1: Vec2,
    val center2: Vec2,
    val radius: Float
)
