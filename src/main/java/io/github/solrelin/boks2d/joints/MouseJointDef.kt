package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.math.Vec2

/**
 * Definition for a mouse joint.
 *
 * @property bodyA The kinematic/static body that serves as the anchor pivot.
 *   Typically a ground body.
 * @property bodyB The dynamic body to drag toward the target.
 * @property target Initial world target point.
 * @property maxForce Maximum constraint force that can be exerted.
 * @property hertz Spring frequency in Hz (controls softness). Lower = softer.
 * @property dampingRatio Spring damping (0 = no damping, 1 = critical).
 * @property collideConnected Allow collision between the connected bodies.
 */
data class MouseJointDef(
    val bodyA: Body,
    val bodyB: Body,
    val target: Vec2,
    val maxForce: Float = 1.0f,
    val hertz: Float = 4.0f,
    val dampingRatio: Float = 1.0f,
    val collideConnected: Boolean = false,
)
