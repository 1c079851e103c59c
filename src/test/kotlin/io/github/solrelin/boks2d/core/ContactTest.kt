/*
 * Helpers here build a 20 m static ground, 1 m boxes and small balls, and step a world at 60 Hz.
 * The tests cover collision response and the per-step event buffers: contact begin, end and hit
 * events, sensor events and overlaps, and body move events. They also check contact data, waking
 * on impact and world counters. Event lists are read after each step and hold only what that step
 * produced, so the tests sum or check them step by step.
 */
package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.collision.Geometry
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Circle
import io.github.solrelin.boks2d.shapes.Shape
import io.github.solrelin.boks2d.shapes.ShapeDef
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** A static ground box 20 m wide whose top is at y = 0. */
internal fun World.ground(def: ShapeDef = ShapeDef()): Shape =
    createBody(BodyDef(position = Vec2(0f, -0.5f))).createPolygonShape(def, Geometry.makeBox(10f, 0.5f))

/** A dynamic 1 m box (mass 1) centred at [at]. */
internal fun World.box(at: Vec2, def: ShapeDef = ShapeDef(), body: BodyDef = BodyDef()): Shape =
    createBody(body.copy(type = BodyType.Dynamic, position = at)).createPolygonShape(def, Geometry.makeBox(0.5f, 0.5f))

/**
 * A dynamic circle with radius 0.25 by default, at the body's origin.
 */
internal fun World.ball(at: Vec2, def: ShapeDef = ShapeDef(), radius: Float = 0.25f): Shape =
    createBody(BodyDef(type = BodyType.Dynamic, position = at)).createCircleShape(def, Circle(radius = radius))

/**
 * Runs n steps of 1/60 s each.
 */
internal fun World.steps(n: Int) = repeat(n) { step(1f / 60f) }

class ContactTest {
    @Test
    fun `a box dropped on the ground comes to rest on it, stays and falls asleep`() = withWorld { world ->
        world.ground()
        // The box's half-height is 0.5 and the ground top is at 0, so at rest the box's centre is
        // at y = 0.5.
        val box = world.box(Vec2(0f, 3f)).body
        world.steps(120)
        assertVec(Vec2(0f, 0.5f), box.position, 0.01f)
        world.steps(120)
        // By 240 steps, or 4 s, the resting box has fallen asleep without drifting or tipping.
        assertFalse(box.isAwake)
        assertVec(Vec2(0f, 0.5f), box.position, 0.01f)
        assertEquals(0f, box.angle, 1e-3f)
    }

    @Test
    fun `a ball with restitution bounces back up`() = withWorld { world ->
        world.ground()
        // With restitution 0.8, the ball falls 1.75 before it touches. Its centre should rise back
        // to about 0.8²·1.75 + 0.25, roughly 1.37.
        val ball = world.ball(Vec2(0f, 2f), ShapeDef(restitution = 0.8f)).body
        var top = 0f
        // Heights are only counted while the ball moves up, so the starting height of 2 does not
        // count.
        repeat(90) { world.step(1f / 60f); if (ball.linearVelocity.y > 0f) top = maxOf(top, ball.position.y) }
        assertTrue(top > 1.2f, "rose to $top")
    }

    @Test
    fun `contact events begin on touch, end on parting and on destroy, none without the flag`() = withWorld { world ->
        val ground = world.ground()
        // Only this box has contact events enabled. The right box also lands, but raises no begin
        // event.
        val box = world.box(Vec2(-2f, 1f), ShapeDef(enableContactEvents = true))
        world.box(Vec2(2f, 1f))
        var begins = 0
        // Begin events are summed over every step, because each step's list holds only that step's
        // events.
        repeat(60) { world.step(1f / 60f); begins += world.contactEvents.beginEvents.size }
        assertEquals(1, begins)
        // The events value is read and then one more step is run. While the box rests, that value
        // holds no end events.
        val event = world.contactEvents.run { world.steps(1); this }
        assertTrue(event.endEvents.isEmpty())

        // Launching the box upward parts it from the ground, which gives one end event naming both
        // shapes.
        box.body.linearVelocity = Vec2(0f, 5f)
        world.steps(1)
        val end = world.contactEvents.endEvents.single()
        assertEquals(setOf(ground.handle, box.handle), setOf(end.shapeA.handle, end.shapeB.handle))

        world.steps(120)
        // After the box has settled again, destroying its shape gives one end event on the next
        // step.
        box.destroy()
        world.steps(1)
        assertEquals(1, world.contactEvents.endEvents.size)
        // One step later the buffers are empty again.
        world.steps(1)
        assertFalse(world.contactEvents.hasEvents)
    }

    @Test
    fun `hit events report point, normal and approach speed above the threshold`() =
        withWorld(WorldDef(hitEventThreshold = 3f)) { world ->
            val ground = world.ground()
            // This ball falls 3 m to touch, at about √(2·10·3) ≈ 7.75 m/s, above the threshold of
            // 3 set for the world.
            world.ball(Vec2(0f, 3.25f), ShapeDef(enableHitEvents = true))
            // This ball falls only 0.25, at about 2.2 m/s, below the threshold, so it raises no
            // hit event.
            world.ball(Vec2(3f, 0.5f), ShapeDef(enableHitEvents = true))
            val hits = (1..60).flatMap { world.step(1f / 60f); world.contactEvents.hitEvents }
            val hit = hits.single()
            assertEquals(ground.handle, hit.shapeA.handle)
            assertVec(Vec2(0f, 0f), hit.point, 0.02f)
            assertVec(Vec2(0f, 1f), hit.normal)
            assertEquals(7.75f, hit.approachSpeed, 0.2f)
        }

    @Test
    fun `contact data of bodies and shapes reports both shapes, normal, points and impulses`() = withWorld { world ->
        val ground = world.ground()
        // The box starts 0.1 above its resting height, so after 30 steps it rests on the ground.
        val box = world.box(Vec2(0f, 0.6f))
        world.steps(30)
        assertEquals(1, box.body.contactCount)
        assertEquals(1, ground.contactCount)
        for (data in listOf(box.body.getContactData().single(), ground.contactData.single())) {
            assertEquals(listOf(ground.handle, box.handle), listOf(data.shapeA.handle, data.shapeB.handle))
            assertVec(Vec2(0f, 1f), data.normal)
            // The two manifold points are the box's bottom corners, at x = ±0.5, rounded to two
            // places.
            assertEquals(listOf(-0.5f, 0.5f), data.points.map { it.x }.sorted().map { Math.round(it * 100) / 100f })
            data.points.forEach { assertEquals(0f, it.y, 0.01f) }
            // The normal impulses of one step carry the box's weight over that step: 1·10·(1/60).
            assertEquals(10f / 60f, data.normalImpulses.sum(), 0.01f)
        }
    }

    @Test
    fun `sensor events and overlaps follow a visitor through a sensor that never stops it`() =
        withWorld { world ->
            val sensor = world.createBody(BodyDef(position = Vec2(0f, 2f)))
                .createPolygonShape(ShapeDef(isSensor = true, enableSensorEvents = true), Geometry.makeBox(1f, 0.5f))
            val ball = world.ball(Vec2(0f, 4f), ShapeDef(enableSensorEvents = true))
            // This ball also passes through the sensor, but has no sensor events enabled, so it is
            // not reported.
            world.ball(Vec2(0.5f, 4f), ShapeDef())
            var begin = 0
            var overlaps = emptyList<Long>()
            repeat(40) {
                world.step(1f / 60f)
                world.sensorEvents.beginEvents.forEach {
                    begin++
                    assertEquals(listOf(sensor.handle, ball.handle), listOf(it.sensorShape.handle, it.visitorShape.handle))
                }
                // Keeps the first non-empty overlap list seen while the ball is inside.
                if (overlaps.isEmpty()) overlaps = sensor.sensorOverlaps.map { it.handle }
            }
            assertEquals(1, begin)
            assertEquals(listOf(ball.handle), overlaps)
            var end = 0
            repeat(40) { world.step(1f / 60f); end += world.sensorEvents.endEvents.size }
            assertEquals(1, end)
            // The ball fell through the sensor and out below it, so the sensor never stopped it.
            assertTrue(ball.body.position.y < 1f)
            assertTrue(sensor.sensorOverlaps.isEmpty())
        }

    @Test
    fun `body move events carry the transform and fellAsleep`() = withWorld { world ->
        world.ground()
        // After the first step only the falling box reports a move, since the static ground does
        // not.
        val box = world.box(Vec2(0f, 1f)).body
        world.steps(1)
        val move = world.bodyEvents.moveEvents.single()
        assertEquals(box.handle, move.body.handle)
        assertEquals(box.transform, move.transform)
        assertFalse(move.fellAsleep)
        var asleep = 0
        // Only one step marks fellAsleep, and after that a sleeping body reports no moves.
        repeat(120) { world.step(1f / 60f); asleep += world.bodyEvents.moveEvents.count { it.fellAsleep } }
        assertEquals(1, asleep)
        assertTrue(world.bodyEvents.moveEvents.isEmpty())
    }

    @Test
    fun `a falling box wakes a sleeping one it lands on`() = withWorld { world ->
        world.ground()
        // The low box starts at rest on the ground and is asleep after 1 s.
        val low = world.box(Vec2(0f, 0.5f)).body
        world.steps(60)
        assertFalse(low.isAwake)
        // The high box lands on the low one and wakes it, then rests with its centre at 1 + 0.5.
        val high = world.box(Vec2(0f, 3f)).body
        world.steps(40)
        assertTrue(low.isAwake)
        world.steps(120)
        assertEquals(1.5f, high.position.y, 0.02f)
    }

    @Test
    fun `counters and awake body count`() = withWorld { world ->
        world.ground()
        world.box(Vec2(0f, 0.5f))
        world.box(Vec2(3f, 5f))
        world.steps(1)
        // There are three bodies and three shapes. After one step only the low box touches the
        // ground, while the box at (3,5) is still in the air.
        assertEquals(Triple(3, 3, 1), world.counters.run { Triple(bodyCount, shapeCount, contactCount) })
        // The static ground is not counted among the awake bodies.
        assertEquals(2, world.awakeBodyCount)
        world.steps(150)
        // After 2.5 s the second box has landed, making two contacts, and both boxes are asleep.
        assertEquals(2, world.counters.contactCount)
        assertEquals(0, world.awakeBodyCount)
    }
}
