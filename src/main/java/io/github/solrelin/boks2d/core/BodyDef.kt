package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Vec2

/**
 * A body definition holds all the data needed to construct a rigid body.
 */
data class BodyDef(
    /** The body type: static, kinematic, or dynamic. */
    val type: BodyType = BodyType.Static,

    /** The world position of the body. */
    val position: Vec2 = Vec2.zero,

    /** The world rotation of the body. */
    val rotation: Rot = Rot.identity,

    /** The initial linear velocity of the body's origin. */
    val linearVelocity: Vec2 = Vec2.zero,

    /** The initial angular velocity of the body. */
    val angularVelocity: Float = 0f,

    /** Linear damping is used to reduce the linear velocity. */
    val linearDamping: Float = 0f,

    /** Angular damping is used to reduce the angular velocity. */
    val angularDamping: Float = 0f,

    /** Scale the gravity applied to this body. */
    val gravityScale: Float = 1f,

    /** Sleep speed threshold, default is 0.05 */
    val sleepThreshold: Float = 0.05f,

    /** Whether the body may fall asleep. Default is true. */
    val allowSleep: Boolean = true,

    /** The initial awake state. */
    val isAwake: Boolean = true,

    /** Should this body be prevented from rotating? */
    val fixedRotation: Boolean = false,

    /** Should this body be treated like a bullet for continuous collision detection? */
    val isBullet: Boolean = false,

    /** Is this body initially enabled? */
    val isEnabled: Boolean = true,

    /** This allows this body to bypass rotational speed limits. */
    val allowFastRotation: Boolean = false
)
