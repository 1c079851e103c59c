/*
 * Holds two proxies with their transforms, a translation for B, a fraction limit and an encroach
 * flag.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Transform
import io.github.solrelin.boks2d.math.Vec2

data class ShapeCastPairInput(
    val proxyA: ShapeProxy,
    val proxyB: ShapeProxy,
    val transformA: Transform = Transform.identity,
    val transformB: Transform = Transform.identity,
    val translationB: Vec2,
    val maxFraction: Float = 1f,
    val canEncroach: Boolean = false,
)
