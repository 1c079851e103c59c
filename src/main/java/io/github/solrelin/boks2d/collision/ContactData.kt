/*
 * Record of one contact between two shapes, where each point pairs with the impulse at the same
 * index.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Shape

public data class ContactData(
    val shapeA: Shape,
    val shapeB: Shape,
    val normal: Vec2,
    val points: List<Vec2>,
    val normalImpulses: List<Float>,
)
