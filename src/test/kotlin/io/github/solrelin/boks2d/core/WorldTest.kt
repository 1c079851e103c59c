package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Vec2
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Runs [block] on a new world and destroys it afterwards. */
internal fun withWorld(def: WorldDef = WorldDef(), block: (World) -> Unit) {
    val world = World(def)
    try {
        block(world)
    } finally {
        world.destroy()
    }
}

internal fun assertVec(expected: Vec2, actual: Vec2, tolerance: Float = 1e-4f) {
    assertEquals(expected.x, actual.x, tolerance, "x of $actual")
    assertEquals(expected.y, actual.y, tolerance, "y of $actual")
}

class WorldTest {
    @Test
    fun `a world keeps its definition, steps and is invalid once destroyed`() {
        val world = World(WorldDef(gravity = Vec2(1f, -5f), restitutionThreshold = 2f, hitEventThreshold = 3f,
            maximumLinearSpeed = 50f, enableSleep = false, enableContinuous = false))
        assertEquals(Vec2(1f, -5f), world.gravity)
        assertEquals(2f, world.restitutionThreshold)
        assertEquals(3f, world.hitEventThreshold)
        assertEquals(50f, world.maximumLinearSpeed)
        assertFalse(world.isSleepingEnabled)
        assertFalse(world.isContinuousEnabled)
        val body = world.createBody(BodyDef(type = BodyType.Dynamic))
        world.step(1f / 60f)
        assertTrue(world.isValid())
        world.destroy()
        assertFalse(world.isValid())
        assertFalse(body.isValid)
    }

    @Test
    fun `world settings are changed and read back`() = withWorld { world ->
        world.gravity = Vec2(0.5f, -3f)
        world.isSleepingEnabled = false
        world.isContinuousEnabled = false
        world.restitutionThreshold = 0.25f
        world.hitEventThreshold = 4f
        world.maximumLinearSpeed = 20f
        world.setContactTuning(15f, 5f, 2f)
        world.userData = Long.MIN_VALUE + 7
        assertEquals(Vec2(0.5f, -3f), world.gravity)
        assertFalse(world.isSleepingEnabled)
        assertFalse(world.isContinuousEnabled)
        assertEquals(0.25f, world.restitutionThreshold)
        assertEquals(4f, world.hitEventThreshold)
        assertEquals(20f, world.maximumLinearSpeed)
        assertEquals(Long.MIN_VALUE + 7, world.userData)
        world.isSleepingEnabled = true
        assertTrue(world.isSleepingEnabled)
    }

    @Test
    fun `speed is capped at the maximum linear speed`() = withWorld(WorldDef(gravity = Vec2.zero, maximumLinearSpeed = 10f)) { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic, linearVelocity = Vec2(30f, 40f)))
        world.step(0.1f)
        assertVec(Vec2(6f, 8f), body.linearVelocity)
    }

    @Test
    fun `turning world sleep off wakes sleeping bodies`() = withWorld { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic, isAwake = false))
        assertFalse(body.isAwake)
        world.isSleepingEnabled = false
        assertTrue(body.isAwake)
    }
}
