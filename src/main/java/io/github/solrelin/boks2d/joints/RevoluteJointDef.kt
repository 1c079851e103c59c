/*
 * Holds the settings for a revolute joint between two bodies as an immutable value, where only the
 * two bodies must be given.
 */
package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.math.Vec2

/**
 * By default the spring, limit and motor are off, every number is zero and both anchors are
 * Vec2.zero.
 */
data class RevoluteJointDef(
    val bodyA: Body,
    val bodyB: Body,
    val localAnchorA: Vec2 = Vec2.zero,
    val localAnchorB: Vec2 = Vec2.zero,
    val referenceAngle: Float = 0f,
    val enableSpring: Boolean = false,
    val hertz: Float = 0f,
    val dampingRatio: Float = 0f,
    val enableLimit: Boolean = false,
    val lowerAngle: Float = 0f,
    val upperAngle: Float = 0f,
    val enableMotor: Boolean = false,
    val maxMotorTorque: Float = 0f,
    val motorSpeed: Float = 0f,
    val targetAngle: Float = 0f,
    val collideConnected: Boolean = false,
)
