package io.github.solrelin.boks2d.shapes

/**
 * Surface material data for a collision shape.
 * Mirrors Box2D v3 `b2SurfaceMaterial`.
 */
data class SurfaceMaterial(val friction: Float = 0.6f,
                   val restitution: Float = 0f,
                   val rollingResistance: Float = 0f,
                   val tangentSpeed: Float = 0f,
                   val userMaterialId: Int = 0,
                   val customColor: UInt = 0u)
