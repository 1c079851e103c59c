package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Transform
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.ChainDef
import io.github.solrelin.boks2d.shapes.Circle
import io.github.solrelin.boks2d.shapes.Polygon
import io.github.solrelin.boks2d.shapes.ShapeDef
import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

private const val PIF = PI.toFloat()

class BodyTest {
    @Test
    fun `a body reads back every BodyDef field and each setting changed`() = withWorld { world ->
        val rot = Rot.fromAngle(0.5f)
        val body = world.createBody(BodyDef(BodyType.Kinematic, Vec2(1f, 2f), rot, Vec2(3f, 4f), 0.25f, 0.1f, 0.2f,
            gravityScale = 0.5f, sleepThreshold = 0.3f, allowSleep = false, isAwake = true, fixedRotation = false,
            isBullet = true, isEnabled = true, allowFastRotation = true))
        assertEquals(BodyType.Kinematic, body.type)
        assertEquals(Transform(Vec2(1f, 2f), rot), body.transform)
        assertEquals(Vec2(1f, 2f), body.position)
        assertEquals(rot, body.rotation)
        assertEquals(0.5f, body.angle, 1e-6f)
        assertEquals(Vec2(3f, 4f), body.linearVelocity)
        assertEquals(0.25f, body.angularVelocity)
        assertEquals(0.1f, body.linearDamping)
        assertEquals(0.2f, body.angularDamping)
        assertEquals(0.5f, body.gravityScale)
        assertEquals(0.3f, body.sleepThreshold)
        assertFalse(body.isSleepEnabled)
        assertTrue(body.isAwake && body.isEnabled && body.isBullet)
        assertFalse(body.isFixedRotation)
        assertNull(body.name)
        assertEquals(world.handle, body.world.handle)

        body.type = BodyType.Dynamic
        body.transform = Transform(Vec2(-1f, 0f), Rot.identity)
        body.linearVelocity = Vec2(0f, 1f)
        body.angularVelocity = -1f
        body.linearDamping = 0.7f
        body.angularDamping = 0.8f
        body.gravityScale = 2f
        body.sleepThreshold = 0.01f
        body.isSleepEnabled = true
        body.isBullet = false
        body.name = "crate ü"
        body.userData = 0x1234_5678_9abcL
        assertEquals(BodyType.Dynamic, body.type)
        assertEquals(Transform(Vec2(-1f, 0f), Rot.identity), body.transform)
        assertEquals(Vec2(0f, 1f), body.linearVelocity)
        assertEquals(-1f, body.angularVelocity)
        assertEquals(listOf(0.7f, 0.8f, 2f, 0.01f), listOf(body.linearDamping, body.angularDamping, body.gravityScale, body.sleepThreshold))
        assertTrue(body.isSleepEnabled)
        assertFalse(body.isBullet)
        assertEquals("crate ü", body.name)
        assertEquals(0x1234_5678_9abcL, body.userData)
        body.isFixedRotation = true
        assertTrue(body.isFixedRotation)
        assertEquals(0f, body.angularVelocity)
        body.isAwake = false
        assertFalse(body.isAwake)
        body.isEnabled = false
        assertFalse(body.isEnabled)
        body.isEnabled = true
        assertTrue(body.isEnabled && body.isAwake)
        body.name = null
        assertNull(body.name)
    }

    @Test
    fun `destroying a body invalidates it, its shapes and chains, and a new body does not revive it`() = withWorld { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic))
        val shape = body.createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f))
        val chain = body.createChain(ChainDef(listOf(Vec2(0f, 0f), Vec2(1f, 0f), Vec2(2f, 0f), Vec2(3f, 0f))))
        val other = world.createBody(BodyDef()).createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f))
        world.destroyBody(body)
        assertFalse(body.isValid || shape.isValid || chain.isValid)
        assertTrue(other.isValid)
        val next = world.createBody(BodyDef())
        assertTrue(next.isValid)
        assertFalse(body.isValid)
    }

    @Test
    fun `a step moves dynamic bodies by scaled gravity and damping, kinematic ones by their velocity, static ones not`() =
        withWorld(WorldDef(gravity = Vec2(0f, -10f))) { world ->
            val falling = world.createBody(BodyDef(type = BodyType.Dynamic, gravityScale = 0.5f))
            val damped = world.createBody(BodyDef(type = BodyType.Dynamic, linearDamping = 1f))
            val kinematic = world.createBody(BodyDef(type = BodyType.Kinematic, linearVelocity = Vec2(2f, 0f), angularVelocity = 1f))
            val fixed = world.createBody(BodyDef(position = Vec2(5f, 5f), linearVelocity = Vec2(1f, 1f)))
            world.step(0.1f)
            assertVec(Vec2(0f, -0.5f), falling.linearVelocity)
            assertVec(Vec2(0f, -0.05f), falling.position)
            assertVec(Vec2(0f, -1f / 1.1f), damped.linearVelocity)
            assertVec(Vec2(0.2f, 0f), kinematic.position)
            assertEquals(0.1f, kinematic.angle, 1e-5f)
            assertVec(Vec2(2f, 0f), kinematic.linearVelocity)
            assertEquals(Vec2(5f, 5f), fixed.position)
        }

    @Test
    fun `forces, torques and impulses change the motion and forces clear after the step`() =
        withWorld(WorldDef(gravity = Vec2.zero)) { world ->
            val body = world.createBody(BodyDef(type = BodyType.Dynamic))
            body.createPolygonShape(ShapeDef(), Polygon.makeBox(0.5f, 0.5f)) // mass 1, inertia 1/6
            body.applyForceToCenter(Vec2(2f, 0f))
            body.applyTorque(1f)
            world.step(0.5f)
            assertVec(Vec2(1f, 0f), body.linearVelocity)
            assertEquals(3f, body.angularVelocity, 1e-3f)
            body.applyForce(Vec2(0f, 2f), body.worldCenter + Vec2(1f, 0f))
            world.step(0.5f)
            assertVec(Vec2(1f, 1f), body.linearVelocity)
            assertEquals(9f, body.angularVelocity, 1e-3f)
            body.applyLinearImpulseToCenter(Vec2(-1f, -1f))
            body.applyAngularImpulse(-1f)
            assertVec(Vec2.zero, body.linearVelocity)
            assertEquals(3f, body.angularVelocity, 1e-3f)
            body.applyLinearImpulse(Vec2(0f, 1f), body.worldCenter + Vec2(0.5f, 0f))
            assertVec(Vec2(0f, 1f), body.linearVelocity)
            assertEquals(6f, body.angularVelocity, 1e-3f)
        }

    @Test
    fun `a resting body falls asleep only where sleep is allowed, and wake=false leaves it asleep`() {
        withWorld(WorldDef(gravity = Vec2.zero)) { world ->
            val sleeper = world.createBody(BodyDef(type = BodyType.Dynamic))
            val insomniac = world.createBody(BodyDef(type = BodyType.Dynamic, allowSleep = false))
            val moving = world.createBody(BodyDef(type = BodyType.Dynamic, linearVelocity = Vec2(1f, 0f)))
            repeat(6) { world.step(0.1f) }
            assertFalse(sleeper.isAwake)
            assertTrue(insomniac.isAwake && moving.isAwake)

            sleeper.applyForceToCenter(Vec2(10f, 0f), wake = false)
            sleeper.applyLinearImpulseToCenter(Vec2(1f, 0f), wake = false)
            world.step(0.1f)
            assertFalse(sleeper.isAwake)
            assertEquals(Vec2.zero, sleeper.linearVelocity)

            sleeper.isAwake = true
            repeat(4) { world.step(0.1f) }
            assertTrue(sleeper.isAwake, "setAwake(true) restarts the sleep timer")
            sleeper.applyLinearImpulseToCenter(Vec2(1f, 0f), wake = true)
            assertTrue(sleeper.isAwake)
        }
        withWorld(WorldDef(gravity = Vec2.zero, enableSleep = false)) { world ->
            val body = world.createBody(BodyDef(type = BodyType.Dynamic))
            repeat(10) { world.step(0.1f) }
            assertTrue(body.isAwake)
        }
    }

    @Test
    fun `mass follows the shapes' densities and can be set by hand`() = withWorld { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic, position = Vec2(1f, 0f)))
        val right = body.createCircleShape(ShapeDef(density = 2f), Circle(Vec2(1f, 0f), 1f))
        assertEquals(2 * PIF, body.mass, 1e-4f)
        assertEquals(PIF, body.inertia, 1e-4f)
        assertVec(Vec2(1f, 0f), body.localCenterOfMass)
        assertVec(Vec2(2f, 0f), body.worldCenter)
        body.createCircleShape(ShapeDef(density = 2f), Circle(Vec2(-1f, 0f), 1f))
        body.massData.let {
            assertEquals(4 * PIF, it.mass, 1e-4f)
            assertVec(Vec2.zero, it.center)
            assertEquals(6 * PIF, it.rotationalInertia, 1e-4f)
        }

        right.setDensity(4f, updateBodyMass = false)
        assertEquals(4 * PIF, body.mass, 1e-4f)
        body.applyMassFromShapes()
        assertEquals(6 * PIF, body.mass, 1e-4f)
        right.density = 1f
        assertEquals(3 * PIF, body.mass, 1e-4f)

        body.massData = MassData(3f, Vec2(0.5f, 0f), 2f)
        assertEquals(MassData(3f, Vec2(0.5f, 0f), 2f), body.massData)
        assertVec(Vec2(1.5f, 0f), body.worldCenter)
        val ground = world.createBody(BodyDef())
        ground.createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f))
        assertEquals(0f, ground.mass)
    }

    @Test
    fun `points, vectors and velocities convert between local and world frames, and a target transform is reached`() =
        withWorld { world ->
            val body = world.createBody(BodyDef(type = BodyType.Kinematic, position = Vec2(1f, 2f), rotation = Rot(0f, 1f)))
            assertVec(Vec2(1f, 3f), body.getWorldPoint(Vec2(1f, 0f)))
            assertVec(Vec2(1f, 0f), body.getLocalPoint(Vec2(1f, 3f)))
            assertVec(Vec2(0f, 1f), body.getWorldVector(Vec2(1f, 0f)))
            assertVec(Vec2(1f, 0f), body.getLocalVector(Vec2(0f, 1f)))
            body.linearVelocity = Vec2(1f, 0f)
            body.angularVelocity = 2f
            assertVec(Vec2(-1f, 0f), body.getWorldPointVelocity(Vec2(1f, 3f)))
            assertVec(Vec2(-1f, 0f), body.getLocalPointVelocity(Vec2(1f, 0f)))

            val target = Transform(Vec2(3f, 2f), Rot.fromAngle(PIF / 2 + 0.5f))
            body.setTargetTransform(target, 0.5f)
            world.step(0.5f)
            assertVec(target.position, body.position)
            assertEquals(target.rotation.angle, body.angle, 1e-4f)
        }

    @Test
    fun `a body lists its shapes, joints and contacts, bounds them and sets their event flags`() = withWorld { world ->
        val body = world.createBody(BodyDef(position = Vec2(2f, 0f)))
        assertEquals(Vec2(2f, 0f), body.aabb.lowerBound)
        val shapes = listOf(
            body.createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f)),
            body.createPolygonShape(ShapeDef(), Polygon.makeOffsetBox(0.5f, 0.5f, Vec2(2f, 0f))),
        )
        assertEquals(2, body.shapeCount)
        assertEquals(shapes.map { it.handle }.toSet(), body.getShapes().map { it.handle }.toSet())
        assertEquals(0, body.jointCount)
        assertTrue(body.getJoints().isEmpty() && body.getContactData().isEmpty())
        assertVec(Vec2(1f, -1f), body.aabb.lowerBound)
        assertVec(Vec2(4.5f, 1f), body.aabb.upperBound)
        body.enableContactEvents(true)
        body.enableHitEvents(true)
        assertTrue(shapes.all { it.areContactEventsEnabled && it.areHitEventsEnabled })
        body.enableContactEvents(false)
        assertTrue(shapes.none { it.areContactEventsEnabled })
    }
}
