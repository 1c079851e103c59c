package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.math.Vec2

/** Rigid connection: fixes both position and relative orientation. */
data class WeldJointDef(
    val bodyA: Body,
    val bodyB: Body,
    val localAnchorA: Vec2 = Vec2.zero,
    val localAnchorB: Vec2 = Vec2.zero,
    val referenceAngle: Float = 0f,
    val linearHertz: Float = 0f,
    val angularHertz: Float = 0f,
    val linearDampingRatio: Float = 0f,
    val angularDampingRatio: Float = 0f,
    val collideConnected: Boolean = false,
)
