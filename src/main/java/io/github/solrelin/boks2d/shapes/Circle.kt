/*
 * Circle given by a radius and a center defaulting to Vec2.zero.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.math.Vec2

public data class Circle(
    val center: Vec2 = Vec2.zero,
    val radius: Float
)
