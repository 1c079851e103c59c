/*
 * A list of points with a radius that defaults to zero.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

data class ShapeProxy(
    val points: List<Vec2>,
    val radius: Float = 0f,
)
