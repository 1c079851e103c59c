/*
 * Holds a proxy, a translation and a fraction limit that defaults to one.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

data class ShapeCastInput(
    val proxy: ShapeProxy,
    val translation: Vec2,
    val maxFraction: Float = 1f,
)
