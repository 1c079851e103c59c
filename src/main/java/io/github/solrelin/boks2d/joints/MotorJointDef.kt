/*
 * Holds the settings for a motor joint between two bodies: zero offsets, force and torque caps of
 * 1, and a correction factor of 0.3 by default.
 */
package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.math.Vec2

public data class MotorJointDef(
    val bodyA: Body,
    val bodyB: Body,
    val linearOffset: Vec2 = Vec2.zero,
    val angularOffset: Float = 0.0f,
    val maxForce: Float = 1.0f,
    val maxTorque: Float = 1.0f,
    val correctionFactor: Float = 0.3f,
    val collideConnected: Boolean = false,
)
