/*
 * Immutable settings for a wheel joint between bodyA and bodyB; every field but the two bodies has
 * a default, so callers pass only what differs, and copy() derives variants.
 */
package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.math.Vec2

data class WheelJointDef(
    val bodyA: Body,
    val bodyB: Body,
    val localAnchorA: Vec2 = Vec2.zero,
    val localAnchorB: Vec2 = Vec2.zero,
    val localAxisA: Vec2 = Vec2(0f, 1f), // Typically Y-axis in local A space
    val enableSpring: Boolean = true,
    val hertz: Float = 1.0f,
    val dampingRatio: Float = 0.7f,
    val enableLimit: Boolean = false,
    val lowerTranslation: Float = 0.0f,
    val upperTranslation: Float = 0.0f,
    val enableMotor: Boolean = false,
    val maxMotorTorque: Float = 0.0f,
    val motorSpeed: Float = 0.0f,
    val collideConnected: Boolean = false
)
