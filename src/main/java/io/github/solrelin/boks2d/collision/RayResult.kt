package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Shape

/**
 * Result from a raycast inside the world.
 */
data class RayResult(
    /**
     * Did the ray hit anything?
     */
    val hit: Boolean,

    /**
     * Shape that was intersected.
     * Nonnull only if given and a hit occurred.
     */
    val shape: Shape?,

    /**
     * The world position of the point of intersection
     */
    val point: Vec2,

    /**
     * The world normal at point of intersection.
     */
    val normal: Vec2,

    /**
     * The fraction of the original ray translation as applied.
     */
    val fraction: Float
) {
    companion object {
        /**
         * When you need a ray and don't care.
         */
        val NoHit = RayResult(
            hit = false,
            shape = null,
            point = Vec2.zero,
            normal = Vec2.zero,
            fraction = 1f
        )
    }
}
