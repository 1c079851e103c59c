package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.B2_DEFAULT_MASK_BITS
import io.github.solrelin.boks2d.math.Vec2

/** Description of a radial explosion. */
data class ExplosionDef(
    val position: Vec2 = Vec2.zero,
    val radius: Float = 1f,
    val falloff: Float = 1f,
    val impulsePerLength: Float = 1f,
    val maskBits: ULong = B2_DEFAULT_MASK_BITS,
)
