package io.github.solrelin.boks2d.shapes

/**
 * Shape definition for attaching collision shapes to bodies.
 * Mirrors Box2D v3 `b2ShapeDef`.
 */
data class ShapeDef(
               /** Density in kg/m² (used to compute mass). Default 1. */
               val density: Float = 1f,
               /** Friction coefficient. Default 0.6. */
               val friction: Float = 0.6f,
               /** Restitution (bounciness). Default 0. */
               val restitution: Float = 0f,
               /** Rolling resistance. Default 0. */
               val rollingResistance: Float = 0f,
               /** Tangent speed for conveyor belts (m/s). Default 0. */
               val tangentSpeed: Float = 0f,
               /** Collision filter for this shape. */
               val filter: Filter = Filter.default,
               /** If true, this shape is a sensor (triggers contact events but no collision). */
               val isSensor: Boolean = false,
               /** Enable sensor begin/end touch events. */
               val enableSensorEvents: Boolean = false,
               /** Enable contact begin/end events. */
               val enableContactEvents: Boolean = false,
               /** Enable hit events (high impact speed). */
               val enableHitEvents: Boolean = false,
               /** Enable pre-solve callbacks. */
               val enablePreSolveEvents: Boolean = false,
               /** If true, create contacts when this shape is added to a body. */
               val invokeContactCreation: Boolean = true,
               /** If true, recompute the body's mass when this shape is added. */
               val updateBodyMass: Boolean = true)
