/*
 * Exercises Body against a live World. It checks that every BodyDef field and setter reads back,
 * and what destruction does to handles. It also checks how one step moves each body type, the
 * effect of forces and impulses, and sleeping and waking. Further cases cover mass from shape
 * density or set by hand, frame conversions, listings and event flags. The expected numbers are
 * worked from world gravity, the step length and the masses set up in each case.
 */
package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.*
import io.github.solrelin.boks2d.shapes.*
import kotlin.math.PI
import kotlin.test.*

private const val PIF = PI.toFloat()
/**
 * A BodyDef left at its default type gives a body that never moves, like the one at (5,5) in the
 * step test. Tests therefore copy this dynamic one and change single fields.
 */
private val dynamic = BodyDef(type = BodyType.Dynamic)

class BodyTest {
    @Test
    fun `a body reads back its BodyDef and each setting`() = withWorld { world ->
        val rot = Rot.fromAngle(0.5f)
        // The positional arguments follow the order that read lists below: type, position,
        // rotation, both velocities, both dampings, gravity scale and sleep threshold.
        with(world.createBody(BodyDef(BodyType.Kinematic, v(1, 2), rot, v(3, 4), 0.25f, 0.1f, 0.2f, 0.5f, 0.3f,
            allowSleep = false, isAwake = true, fixedRotation = false, isBullet = true, allowFastRotation = true))) {
            val read = { listOf(type, transform, linearVelocity, angularVelocity, linearDamping, angularDamping, gravityScale,
                sleepThreshold, isSleepEnabled, isAwake, isEnabled, isBullet, isFixedRotation, name, userData) }
            // The body starts enabled with rotation not fixed, its name null and its userData 0.
            assertEquals(listOf(BodyType.Kinematic, Transform(v(1, 2), rot), v(3, 4), 0.25f, 0.1f, 0.2f, 0.5f, 0.3f,
                false, true, true, true, false, null, 0L), read())
            assertEquals(0.5f, angle, 1e-6f)
            // The test compares handles rather than objects, since the body's world may be a
            // different wrapper around the same native world.
            assertEquals(world.handle, this.world.handle)

            type = BodyType.Dynamic
            transform = Transform(v(-1, 0), Rot.identity)
            linearVelocity = v(0, 1)
            angularVelocity = -1f
            linearDamping = 0.7f
            angularDamping = 0.8f
            gravityScale = 2f
            sleepThreshold = 0.01f
            isSleepEnabled = true
            isBullet = false
            // A non-ASCII name checks that the string survives the round trip.
            name = "crate ü"
            userData = 0x1234_5678_9abcL
            // Putting the body to sleep clears its velocities. That is why the read below expects
            // zero, not the (0,1) and -1 set above.
            isAwake = false
            assertEquals(listOf(BodyType.Dynamic, Transform(v(-1, 0), Rot.identity), Vec2.zero, 0f, 0.7f, 0.8f, 2f, 0.01f,
                true, false, true, false, false, "crate ü", 0x1234_5678_9abcL), read())
            isFixedRotation = true
            isEnabled = false
            assertTrue(isFixedRotation && !isEnabled)
            isEnabled = true
            // With rotation fixed, the angular velocity reads 0. Enabling the body again has also
            // woken it.
            angularVelocity = 1f
            assertTrue(isEnabled && isAwake && angularVelocity == 0f)
            name = null
            assertNull(name)
        }
    }

    @Test
    fun `destroyBody invalidates the body, shapes and chains for good`() = withWorld { world ->
        val body = world.createBody(dynamic)
        val shape = body.createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f))
        // A chain of four points in a row along x, owned by the same body.
        val chain = body.createChain(ChainDef(List(4) { v(it, 0) }))
        val other = world.createBody(BodyDef()).createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f))
        world.destroyBody(body)
        assertFalse(body.isValid || shape.isValid || chain.isValid)
        assertTrue(other.isValid && world.createBody(BodyDef()).isValid)
        // This is checked again after a new body is created, which may take the freed place, to
        // show that the old handle stays invalid.
        assertFalse(body.isValid)
    }

    @Test
    fun `step moves bodies by their type, speed capped`() = withWorld { world ->
        world.maximumLinearSpeed = 10f
        val fast = world.createBody(dynamic.copy(linearVelocity = v(30, 40), gravityScale = 0f))
        val falling = world.createBody(dynamic.copy(gravityScale = 0.5f))
        val damped = world.createBody(dynamic.copy(linearDamping = 1f))
        val kinematic = world.createBody(BodyDef(BodyType.Kinematic, linearVelocity = v(2, 0), angularVelocity = 1f))
        val fixed = world.createBody(BodyDef(position = v(5, 5), linearVelocity = v(1, 1)))
        world.step(0.1f)
        // Half of gravity -10 over 0.1 s gives v = -0.5, and the position moves by v·dt = -0.05.
        assertVec(v(0, -0.5), falling.linearVelocity)
        assertVec(v(0, -0.05), falling.position)
        // The damping divides the new velocity by 1 + c·dt: -1 / (1 + 1·0.1).
        assertVec(Vec2(0f, -1f / 1.1f), damped.linearVelocity)
        // The kinematic body moves at its set velocity, 2·0.1 = 0.2 and 1·0.1 rad, with no gravity
        // applied.
        assertVec(v(0.2, 0), kinematic.position)
        assertEquals(0.1f, kinematic.angle, 1e-5f)
        // The static body ignores the velocity it was given.
        assertEquals(v(5, 5), fixed.position)
        assertVec(v(6, 8), fast.linearVelocity)
    }

    @Test
    fun `forces and impulses change the motion, forces clear after a step`() = withWorld(WorldDef(Vec2.zero)) { world ->
        val body = world.createBody(dynamic)
        body.createPolygonShape(ShapeDef(), Polygon.makeBox(0.5f, 0.5f)) // mass 1, inertia 1/6
        // A force of 2 on mass 1 over 0.5 s gives v = 1. A torque of 1 over inertia 1/6 gives
        // 6·0.5 = 3 rad/s.
        body.applyForceToCenter(v(2, 0))
        body.applyTorque(1f)
        world.step(0.5f)
        assertVec(v(1, 0), body.linearVelocity)
        assertEquals(3f, body.angularVelocity, 1e-3f)
        // The force (0,2) applied 1 to the right of the centre adds torque 1·2 = 2, so ω goes up
        // by 12·0.5 = 6 to 9. The x speed staying at 1 shows that the first force was cleared.
        body.applyForce(v(0, 2), body.worldCenter + v(1, 0))
        world.step(0.5f)
        assertVec(v(1, 1), body.linearVelocity)
        assertEquals(9f, body.angularVelocity, 1e-3f)
        // Impulses act at once, with no step. (-1,-1) zeroes the motion, and (0,1) sets it back.
        // The angular impulse -1 gives -6, and (0,1) applied 0.5 off centre gives +3, so 9 - 6 + 3
        // = 6.
        body.applyLinearImpulseToCenter(v(-1, -1))
        body.applyAngularImpulse(-1f)
        body.applyLinearImpulse(v(0, 1), body.worldCenter + v(0.5, 0))
        assertVec(v(0, 1), body.linearVelocity)
        assertEquals(6f, body.angularVelocity, 1e-3f)
    }

    @Test
    fun `a resting body sleeps where allowed, wake=false leaves it asleep`() {
        withWorld(WorldDef(Vec2.zero)) { world ->
            val sleeper = world.createBody(dynamic)
            val insomniac = world.createBody(dynamic.copy(allowSleep = false))
            val moving = world.createBody(dynamic.copy(linearVelocity = v(1, 0)))
            // Six steps of 0.1 s are enough for a still body to fall asleep.
            repeat(6) { world.step(0.1f) }
            assertFalse(sleeper.isAwake)
            assertTrue(insomniac.isAwake && moving.isAwake)
            // With wake = false, a force and an impulse on a sleeping body are dropped, so it
            // stays asleep and still.
            sleeper.applyForceToCenter(v(10, 0), wake = false)
            sleeper.applyLinearImpulseToCenter(v(1, 0), wake = false)
            world.step(0.1f)
            assertFalse(sleeper.isAwake)
            assertEquals(Vec2.zero, sleeper.linearVelocity)
            sleeper.isAwake = true
            // Four steps after waking are not enough to sleep again, which shows the sleep timer
            // starts over.
            repeat(4) { world.step(0.1f) }
            assertTrue(sleeper.isAwake, "setAwake(true) restarts the sleep timer")
        }
        withWorld(WorldDef(Vec2.zero, enableSleep = false)) { world ->
            val body = world.createBody(dynamic).also { repeat(10) { world.step(0.1f) } }
            assertTrue(body.isAwake)
        }
    }

    @Test
    fun `mass follows the shapes' densities or is set by hand`() = withWorld { world ->
        val body = world.createBody(dynamic.copy(position = v(1, 0)))
        // A circle of radius 1 with density 2 has mass 2π, and the centre of mass is the circle's
        // centre.
        val right = body.createCircleShape(ShapeDef(density = 2f), Circle(v(1, 0), 1f))
        assertEquals(2 * PIF, body.mass, 1e-4f)
        assertVec(v(1, 0), body.localCenterOfMass)
        body.createCircleShape(ShapeDef(density = 2f), Circle(v(-1, 0), 1f))
        // Each circle has inertia 2π·1/2 about its own centre plus 2π·1² for its offset, so two of
        // them give 6π. The centre of mass is now midway, at zero.
        assertEquals(6 * PIF, body.inertia, 1e-4f)
        assertVec(Vec2.zero, body.localCenterOfMass)
        // With updateBodyMass = false the body keeps 4π until applyMassFromShapes gives 4π + 2π.
        right.setDensity(4f, updateBodyMass = false)
        assertEquals(4 * PIF, body.mass, 1e-4f)
        body.applyMassFromShapes()
        assertEquals(6 * PIF, body.mass, 1e-4f)
        // Setting density through the property updates the body at once: π + 2π = 3π.
        right.density = 1f
        assertEquals(3 * PIF, body.mass, 1e-4f)
        body.massData = MassData(3f, v(0.5, 0), 2f)
        assertEquals(MassData(3f, v(0.5, 0), 2f), body.massData)
        // The world centre is the position (1,0) plus the local centre (0.5,0).
        assertVec(v(1.5, 0), body.worldCenter)
    }

    @Test
    fun `frame conversions, a target transform reached in one step`() = withWorld { world ->
        val body = world.createBody(BodyDef(BodyType.Kinematic, v(1, 2), Rot(0f, 1f)))
        assertVec(v(1, 3), body.getWorldPoint(v(1, 0)))
        assertVec(v(1, 0), body.getLocalPoint(v(1, 3)))
        assertVec(v(0, 1), body.getWorldVector(v(1, 0)))
        assertVec(v(1, 0), body.getLocalVector(v(0, 1)))
        body.linearVelocity = v(1, 0)
        body.angularVelocity = 2f
        // The point (1,3) is at r = (0,1) from the centre. Then ω × r = 2·(-1,0), and adding v =
        // (1,0) gives (-1,0).
        assertVec(v(-1, 0), body.getWorldPointVelocity(v(1, 3)))
        assertVec(v(-1, 0), body.getLocalPointVelocity(v(1, 0)))
        val target = Transform(v(3, 2), Rot.fromAngle(PIF / 2 + 0.5f))
        // A target transform with time 0.5, followed by one step of 0.5, reaches the target
        // exactly.
        body.setTargetTransform(target, 0.5f)
        world.step(0.5f)
        assertVec(target.position, body.position)
        assertEquals(target.rotation.angle, body.angle, 1e-4f)
    }

    @Test
    fun `listings, bounds and event flags of a body`() = withWorld { world ->
        val body = world.createBody(BodyDef(position = v(2, 0)))
        // A radius-1 circle and a half-0.5 box offset by 2, on a body at (2,0). Together they span
        // x from 1 to 4.5 and y from -1 to 1.
        val shapes = listOf(body.createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f)),
            body.createPolygonShape(ShapeDef(), Polygon.makeOffsetBox(0.5f, 0.5f, v(2, 0))))
        assertEquals(2, body.shapeCount)
        assertEquals(shapes.map { it.handle }.toSet(), body.getShapes().map { it.handle }.toSet())
        assertEquals(0, body.jointCount)
        assertTrue(body.getJoints().isEmpty() && body.getContactData().isEmpty())
        assertVec(v(1, -1), body.aabb.lowerBound)
        assertVec(v(4.5, 1), body.aabb.upperBound)
        // Setting the flags on the body sets them on every one of its shapes.
        body.enableContactEvents(true)
        body.enableHitEvents(true)
        assertTrue(shapes.all { it.areContactEventsEnabled && it.areHitEventsEnabled })
        body.enableContactEvents(false)
        assertTrue(shapes.none { it.areContactEventsEnabled })
    }
}
