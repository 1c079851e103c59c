package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Transform

/** Input for a shape-distance query. */
data class DistanceInput(
    val proxyA: ShapeProxy,
    val proxyB: ShapeProxy,
    val transformA: Transform = Transform.identity,
    val transformB: Transform = Transform.identity,
    val useRadii: Boolean = true,
)
