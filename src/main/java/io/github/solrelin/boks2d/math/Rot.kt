/*
 * Stores a 2D rotation as its cosine and sine rather than an angle, so composing and applying
 * rotations takes only multiplies and adds; the angle is recovered with atan2 on demand.
 */
package io.github.solrelin.boks2d.math

/**
 * Rotation matrix (2x2) represented by cosine and sine.
 */
data class Rot(
    val cos: Float,
    val sin: Float
) {
    val angle: Float
        get() = kotlin.math.atan2(sin, cos)

    /**
     * Composes by the angle-addition formulas; two quarter turns (0,1)*(0,1) give (-1,0), a half
     * turn.
     */
    operator fun times(other: Rot): Rot = Rot(
        cos * other.cos - sin * other.sin,
        sin * other.cos + cos * other.sin
    )

    /**
     * Negating sin gives the transpose, which is the true inverse only while cos²+sin² stays 1.
     */
    fun inverse(): Rot = Rot(cos, -sin)

    fun rotateVector(v: Vec2): Vec2 = Vec2(
        cos * v.x - sin * v.y,
        sin * v.x + cos * v.y
    )

    fun inverseRotateVector(v: Vec2): Vec2 = Vec2(
        cos * v.x + sin * v.y,
        -sin * v.x + cos * v.y
    )

    companion object {
        val identity = Rot(1f, 0f)

        fun fromAngle(angle: Float): Rot {
            val c = kotlin.math.cos(angle)
            val s = kotlin.math.sin(angle)
            return Rot(c, s)
        }
    }
}
