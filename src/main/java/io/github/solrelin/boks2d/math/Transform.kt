/*
 * Pairs an offset with a Rot to map points between a local frame and the world, rotating first and
 * then offsetting.
 */
package io.github.solrelin.boks2d.math

/**
 * Rigid body transform (position and rotation).
 */
data class Transform(
    val position: Vec2,
    val rotation: Rot
) {
    fun transformPoint(point: Vec2): Vec2 = position + rotation.rotateVector(point)

    /**
     * Undoes transformPoint by removing the offset before rotating back.
     */
    fun inverseTransformPoint(point: Vec2): Vec2 = rotation.inverseRotateVector(point - position)

    /**
     * Applies other first, then this: (a*b).transformPoint(p) equals
     * a.transformPoint(b.transformPoint(p)).
     */
    operator fun times(other: Transform): Transform = Transform(
        position + rotation.rotateVector(other.position),
        rotation * other.rotation
    )

    companion object {
        val identity = Transform(Vec2.zero, Rot.identity)
    }
}
