package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.math.Vec2
import kotlin.math.cos
import kotlin.math.sin

/**
 * A convex polygon shape, defined by 3 to 8 vertices.
 *
 * A rounded polygon can be constructed by setting [radius] > 0.
 *
 * Note: The polygon vertices are not the same as the shape position. The shape position offsets
 * the polygon in world coordinates.
 *
 * Mirrors Box2D v3 `b2Polygon`.
 *
 * @property vertices Polygon vertices in local coordinates. 3 to 8 points expected.
 * @property radius Optional rounding radius applied to vertices (in meters).
 */
data class Polygon(
               /** The polygon vertices in local coordinates (3-8 vertices) */
               val vertices: List<Vec2>,
               /** Offset to the straight segments for rounding. Default 0. */
               val radius: Float = 0f) {
    init {
        require(vertices.size >= 3) { "Polygon must have at least 3 vertices" }
        require(vertices.size <= 8) { "Polygon must have at most 8 vertices (B2_MAX_POLYGON_VERTICES)" }
    }

    companion object {
        /**
         * Helper factory to create a box polygon.
         *
         * @param halfWidth Half-width (extent along local x).
         * @param halfHeight Half-height (extent along local y).
         */
        fun makeBox(halfWidth: Float, halfHeight: Float): Polygon =
                Polygon(
                        listOf(
                                Vec2(-halfWidth, -halfHeight),
                                Vec2(halfWidth, -halfHeight),
                                Vec2(halfWidth, halfHeight),
                                Vec2(-halfWidth, halfHeight)),
                        radius = 0f)

        /**
         * Helper factory to create an oriented box (OBB) polygon.
         * Mirrors Box2D v3 `b2MakeOffsetBox`.
         *
         * @param halfWidth Half-width (extent along local x, before rotation).
         * @param halfHeight Half-height (extent along local y, before rotation).
         * @param center Local origin of the box.
         * @param angle Rotation of the box in radians.
         */
        fun makeOffsetBox(halfWidth: Float, halfHeight: Float, center: Vec2, angle: Float = 0f): Polygon {
            val c = cos(angle)
            val s = sin(angle)
            return Polygon(
                listOf(
                    Vec2(-halfWidth, -halfHeight),
                    Vec2(halfWidth, -halfHeight),
                    Vec2(halfWidth, halfHeight),
                    Vec2(-halfWidth, halfHeight),
                ).map { v ->
                    // Rotate each corner by the angle, then translate by the center
                    Vec2(center.x + c * v.x - s * v.y, center.y + s * v.x + c * v.y)
                },
                radius = 0f,
            )
        }

        /**
         * Helper factory to create a rounded box polygon.
         *
         * @param halfWidth Half-width of the core box (before rounding).
         * @param halfHeight Half-height of the core box (before rounding).
         * @param radius Rounding radius in meters.
         */
        fun makeRoundedBox(halfWidth: Float, halfHeight: Float, radius: Float): Polygon {
            return Polygon(
                listOf(
                    Vec2(-halfWidth, -halfHeight),
                    Vec2(halfWidth, -halfHeight),
                    Vec2(halfWidth, halfHeight),
                    Vec2(-halfWidth, halfHeight)),
                radius = radius)
        }
    }
}
