package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.math.Vec2

/**
 * Immutable chain definition.
 */
public data class ChainDef(
    val points: List<Vec2>,
    val isLoop: Boolean = false,
    val materials: List<SurfaceMaterial>? = null,
    val filter: Filter = Filter.default,
    val enableSensorEvents: Boolean = false
)
