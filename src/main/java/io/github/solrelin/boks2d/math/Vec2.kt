/*
 * Immutable 2D float vector; each operator returns a new Vec2, never changing the operands.
 */
package io.github.solrelin.boks2d.math

/**
 * 2D vector.
 */
data class Vec2(val x: Float, val y: Float) {
    operator fun plus(other: Vec2) = Vec2(x + other.x, y + other.y)
    operator fun minus(other: Vec2) = Vec2(x - other.x, y - other.y)
    operator fun times(scalar: Float) = Vec2(x * scalar, y * scalar)
    operator fun div(scalar: Float) = Vec2(x / scalar, y / scalar)
    operator fun unaryMinus() = Vec2(-x, -y)

    fun length(): Float = kotlin.math.sqrt(x * x + y * y)
    fun lengthSquared(): Float = x * x + y * y

    fun normalized(): Vec2 {
        val len = length()
        // Lengths at or below this threshold return zero instead of dividing, so a zero vector
        // yields zero rather than NaN components.
        return if (len > 1.1920929e-7f) this / len else zero
    }

    infix fun dot(other: Vec2): Float = x * other.x + y * other.y
    /**
     * Scalar 2D cross product, positive when other lies counter-clockwise of this; for example,
     * (1,0) cross (0,1) = 1.
     */
    infix fun cross(other: Vec2): Float = x * other.y - y * other.x

    companion object {
        val zero = Vec2(0f, 0f)
    }
}
