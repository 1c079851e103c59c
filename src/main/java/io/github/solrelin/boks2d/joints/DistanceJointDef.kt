/*
 * Holds the settings for a distance joint between two bodies as an immutable data class, so a
 * changed setup comes from copy().
 */
package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.math.Vec2

/**
 * Spring, limit and motor are each switched off by default, and the default limit range runs from
 * 0 to 100000.
 */
public data class DistanceJointDef(
    val bodyA: Body,
    val bodyB: Body,
    val localAnchorA: Vec2 = Vec2.zero,
    val localAnchorB: Vec2 = Vec2.zero,
    val length: Float = 1.0f,
    val enableSpring: Boolean = false,
    val hertz: Float = 0.0f,
    val dampingRatio: Float = 0.0f,
    val enableLimit: Boolean = false,
    val minLength: Float = 0.0f,
    val maxLength: Float = 100000.0f,
    val enableMotor: Boolean = false,
    val maxMotorForce: Float = 0.0f,
    val motorSpeed: Float = 0.0f,
    val collideConnected: Boolean = false,
)
