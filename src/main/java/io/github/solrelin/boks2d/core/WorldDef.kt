package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Vec2

/** World settings: gravity, contact tuning and simulation flags. */
data class WorldDef(
    val gravity: Vec2 = Vec2(0f, -10f),
    val restitutionThreshold: Float = 1f,
    val hitEventThreshold: Float = 1f,
    val contactHertz: Float = 30f,
    val contactDampingRatio: Float = 10f,
    val maxContactPushSpeed: Float = 3f,
    val maximumLinearSpeed: Float = 400f,
    val enableSleep: Boolean = true,
    val enableContinuous: Boolean = true,
)
