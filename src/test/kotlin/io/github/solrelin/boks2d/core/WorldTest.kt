package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Vec2
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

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
        world.step(1f / 60f)
        assertTrue(world.isValid())
        world.destroy()
        assertFalse(world.isValid())
        assertTrue(World(WorldDef()).also { it.destroy() }.let { !it.isValid() })
    }
}
