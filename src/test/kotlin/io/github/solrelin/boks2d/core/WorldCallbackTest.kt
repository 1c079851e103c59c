/*
 * Drops boxes onto ground and checks whether they stay up after a second. This shows which pairs
 * the world lets collide under category, mask and group filters, the custom filter and pre-solve
 * callbacks, and friction and restitution callbacks. lands adds a box, steps the shared world and
 * reads its height. Tests that call lands more than once use different x positions, so earlier
 * boxes do not catch later ones. The last test checks that explode changes only the velocities of
 * shapes in range and in its mask.
 */
package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Filter
import io.github.solrelin.boks2d.shapes.ShapeDef
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Whether a box dropped from y = 1 with [def] still rests on the ground after a second. */
private fun World.lands(def: ShapeDef = ShapeDef(), x: Float = 0f): Boolean {
    val box = box(Vec2(x, 1f), def).body
    steps(60)
    // A box that rested on the ground stays above 0.4, while one that passed through falls below
    // it.
    return box.position.y > 0.4f
}

class WorldCallbackTest {
    @Test
    fun `category, mask and group index keep shapes apart or together`() = withWorld { world ->
        world.ground(ShapeDef(filter = Filter(categoryBits = 2uL, groupIndex = -1)))
        // The box's mask 2 holds the ground's category 2, so the pair collides.
        assertTrue(world.lands(ShapeDef(filter = Filter(categoryBits = 1uL, maskBits = 2uL)), -6f))
        // Mask 4 leaves out the ground's category 2, so the box falls through.
        assertFalse(world.lands(ShapeDef(filter = Filter(maskBits = 4uL)), -3f))
        // Sharing the negative group -1 keeps the pair apart even though their categories and
        // masks match.
        assertFalse(world.lands(ShapeDef(filter = Filter(categoryBits = 2uL, groupIndex = -1)), 0f))
    }

    @Test
    fun `a positive shared group collides whatever the masks say`() = withWorld { world ->
        world.ground(ShapeDef(filter = Filter(maskBits = 0uL, groupIndex = 3)))
        // Both masks are 0, which alone would block the pair, but the shared positive group 3
        // wins.
        assertTrue(world.lands(ShapeDef(filter = Filter(maskBits = 0uL, groupIndex = 3))))
    }

    @Test
    fun `the custom filter keeps pairs apart while it answers false, null clears it`() = withWorld { world ->
        world.ground()
        var calls = 0
        // The box is expected to fall, which means this answers false for the box and the ground:
        // their body types differ.
        world.setCustomFilterCallback { a, b -> calls++; a.body.type == b.body.type }
        assertFalse(world.lands(x = -3f))
        assertTrue(calls > 0)
        // Passing null removes the callback, so a second box at x = 3 lands.
        world.setCustomFilterCallback(null)
        assertTrue(world.lands(x = 3f))
    }

    @Test
    fun `a throwing callback ends the step with its exception`() = withWorld { world ->
        world.ground()
        // The box starts at y 0.5, near the ground, so the filter callback runs during the first
        // step.
        world.box(Vec2(0f, 0.5f))
        world.setCustomFilterCallback { _, _ -> error("filter") }
        assertEquals("filter", assertFailsWith<IllegalStateException> { world.step(1f / 60f) }.message)
        // After the callback is cleared, the world steps again without error.
        world.setCustomFilterCallback(null)
        world.steps(1)
    }

    @Test
    fun `pre-solve false skips the response for shapes with pre-solve events only`() = withWorld { world ->
        world.ground()
        val seen = mutableSetOf<Long>()
        // The callback records both shape handles and answers false.
        world.setPreSolveCallback { a, b -> seen += a.handle; seen += b.handle; false }
        // Default shapes raise no pre-solve events, so the callback never runs and the box lands.
        assertTrue(world.lands(x = -3f))
        assertTrue(seen.isEmpty())
        assertFalse(world.lands(ShapeDef(enablePreSolveEvents = true), 3f))
        // Two handles are recorded: the box's shape and the ground's shape.
        assertEquals(2, seen.size)
    }

    @Test
    fun `friction and restitution callbacks get both materials and their result is used`() = withWorld { world ->
        val ground = world.ground(ShapeDef(friction = 0.9f))
        ground.material = 7
        val args = mutableListOf<List<Any>>()
        // The callback records friction and material id for both shapes. Answering 0 leaves the
        // contact without friction.
        world.setFrictionCallback { fA, idA, fB, idB -> args += listOf(fA, idA, fB, idB); 0f }
        world.setRestitutionCallback { _, _, _, _ -> 1f }
        // With zero friction, this box keeps its starting 2 along x.
        val slider = world.box(Vec2(0f, 0.5f), ShapeDef(friction = 0.4f), BodyDef(linearVelocity = Vec2(2f, 0f)))
        slider.material = 3
        val ball = world.ball(Vec2(5f, 2f)).body
        var rose = false
        // rose catches the ball moving up faster than 3 above y 0.5, so it shows the bounce from
        // restitution 1.
        repeat(60) { world.step(1f / 60f); rose = rose || (ball.position.y > 0.5f && ball.linearVelocity.y > 3f) }
        // The first call passes the ground's values (0.9, id 7) before the slider's (0.4, id 3).
        assertEquals(listOf(0.9f, 7, 0.4f, 3), args.first())
        assertEquals(2f, slider.body.linearVelocity.x, 1e-3f)
        assertTrue(rose)

        // Once the callback is gone, friction is mixed without it and the slider stops within 60
        // steps.
        world.setFrictionCallback(null)
        world.steps(60)
        assertEquals(0f, slider.body.linearVelocity.x, 1e-3f)
    }

    @Test
    fun `explode pushes bodies in range away, not those out of range or left out by the mask`() =
        withWorld(WorldDef(gravity = Vec2.zero)) { world ->
            val near = world.box(Vec2(2f, 0f)).body
            val falloff = world.box(Vec2(0f, -3f)).body
            val far = world.box(Vec2(-6f, 0f)).body
            val masked = world.box(Vec2(0f, 2f), ShapeDef(filter = Filter(categoryBits = 4uL))).body
            // Range is radius 2 plus falloff 2. near is 2 away, falloff is 3 away, far is 6 away,
            // and masked's category 4 is outside maskBits 3.
            world.explode(ExplosionDef(radius = 2f, falloff = 2f, impulsePerLength = 1f, maskBits = 3uL))
            assertTrue(near.linearVelocity.x > 0f && near.isAwake)
            // falloff is pushed downward, and its speed is expected to be 0.75 of near's.
            assertEquals(-0.75f * near.linearVelocity.x, falloff.linearVelocity.y, 1e-4f)
            assertEquals(Vec2.zero, far.linearVelocity)
            assertEquals(Vec2.zero, masked.linearVelocity)
        }
}
