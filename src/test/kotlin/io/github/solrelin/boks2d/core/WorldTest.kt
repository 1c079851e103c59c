/*
 * Holds helpers that the other test files share, namely withWorld, v and assertVec, plus world
 * tests. The tests check that a world's definition and later settings read back, that it steps,
 * and that destroying it makes the world and its bodies invalid.
 */
package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Vec2
import kotlin.test.*

/** Runs [block] on a new world and destroys it afterwards. */
internal fun withWorld(def: WorldDef = WorldDef(), block: (World) -> Unit) {
    val world = World(def)
    // finally destroys the world even when the block's assertions throw.
    try {
        block(world)
    } finally {
        world.destroy()
    }
}

/** Shorthand for a Vec2 in tests. */
internal fun v(x: Number, y: Number) = Vec2(x.toFloat(), y.toFloat())

internal fun assertVec(expected: Vec2, actual: Vec2, tolerance: Float = 1e-4f) {
    // The message shows the whole vector, not just the failing coordinate.
    assertEquals(expected.x, actual.x, tolerance, "x of $actual")
    assertEquals(expected.y, actual.y, tolerance, "y of $actual")
}

class WorldTest {
    @Test
    fun `a world keeps its definition, steps and is invalid once destroyed`() {
        // The positional 2f and 3f are the restitution and hit-event thresholds, in the order they
        // are read back below.
        val world = World(WorldDef(v(1, -5), 2f, 3f, maximumLinearSpeed = 50f, enableSleep = false, enableContinuous = false))
        assertEquals(listOf(v(1, -5), 2f, 3f, 50f, false, false), with(world) {
            listOf(gravity, restitutionThreshold, hitEventThreshold, maximumLinearSpeed, isSleepingEnabled, isContinuousEnabled)
        })
        val body = world.createBody(BodyDef(type = BodyType.Dynamic))
        world.step(1f / 60f)
        assertTrue(world.isValid())
        world.destroy()
        // Destroying the world invalidates the world and its body alike.
        assertFalse(world.isValid() || body.isValid)
    }

    @Test
    fun `world settings are changed and read back`() = withWorld { world ->
        with(world) {
            gravity = v(0.5, -3)
            isSleepingEnabled = false
            isContinuousEnabled = false
            restitutionThreshold = 0.25f
            hitEventThreshold = 4f
            maximumLinearSpeed = 20f
            // The contact tuning values are set but not read back here.
            setContactTuning(15f, 5f, 2f)
            // A value near Long.MIN_VALUE checks that the sign bit survives the round trip.
            userData = Long.MIN_VALUE + 7
            assertEquals(listOf(v(0.5, -3), false, false, 0.25f, 4f, 20f, Long.MIN_VALUE + 7), listOf(gravity,
                isSleepingEnabled, isContinuousEnabled, restitutionThreshold, hitEventThreshold, maximumLinearSpeed, userData))
        }
    }
}
