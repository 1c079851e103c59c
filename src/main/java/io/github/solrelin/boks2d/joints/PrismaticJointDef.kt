package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.math.Vec2

/**
 * Definition for a prismatic joint.
 *
 * @property referenceAngle Constraint angle in radians.
 * @property enableSpring If true, a distance spring is applied along the joint axis.
 * @property hertz Spring frequency in Hz (only when [enableSpring]).
 * @property dampingRatio Spring damping (only when [enableSpring]).
 * @property enableLimit If true, translation is clamped to
 *   [[lowerTranslation], [upperTranslation]] meters along the axis.
 * @property enableMotor If true, a translation motor drives bodyB along the axis.
 * @property collideConnected Allow collision between the connected bodies.
 */
data class PrismaticJointDef(
    val bodyA: Body,
    val bodyB: Body,
    val localAnchorA: Vec2 = Vec2.zero,
    val localAnchorB: Vec2 = Vec2.zero,
    val localAxisA: Vec2 = Vec2(1f, 0f),
    val referenceAngle: Float = 0f,
    val enableSpring: Boolean = false,
    val hertz: Float = 0f,
    val dampingRatio: Float = 0f,
    val enableLimit: Boolean = false,
    val lowerTranslation: Float = 0f,
    val upperTranslation: Float = 0f,
    val enableMotor: Boolean = false,
    val maxMotorForce: Float = 0f,
    val motorSpeed: Float = 0f,
    val targetTranslation: Float = 0f,
    val collideConnected: Boolean = false,
)
