package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.core.BodyDef
import io.github.solrelin.boks2d.core.BodyType
import io.github.solrelin.boks2d.core.assertVec
import io.github.solrelin.boks2d.core.withWorld
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Vec2
import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ShapeTest {
    @Test
    fun `a shape reads back every ShapeDef field and each setting changed`() = withWorld { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic))
        val filter = Filter(0x8000_0000_0000_0002uL, 0xF0uL, -3)
        val def = ShapeDef(2f, 0.3f, 0.4f, 0.1f, 0.2f, filter, isSensor = true, enableSensorEvents = true,
            enableContactEvents = true, enableHitEvents = true, enablePreSolveEvents = true,
            invokeContactCreation = false, updateBodyMass = false)
        val shape = body.createCircleShape(def, Circle(Vec2.zero, 1f))
        assertEquals(ShapeType.Circle, shape.type)
        assertEquals(body.handle, shape.body.handle)
        assertEquals(world.handle, shape.world.handle)
        assertTrue(shape.isSensor)
        assertEquals(listOf(2f, 0.3f, 0.4f), listOf(shape.density, shape.friction, shape.restitution))
        assertEquals(SurfaceMaterial(0.3f, 0.4f, 0.1f, 0.2f), shape.surfaceMaterial)
        assertEquals(filter, shape.filter)
        assertTrue(shape.areSensorEventsEnabled && shape.areContactEventsEnabled)
        assertTrue(shape.areHitEventsEnabled && shape.arePreSolveEventsEnabled)
        assertEquals(0f, body.mass, "updateBodyMass = false")

        shape.friction = 0.9f
        shape.restitution = 0.5f
        shape.filter = Filter(4uL, ULong.MAX_VALUE - 1uL, 2)
        shape.userData = -42L
        shape.enableSensorEvents(false)
        shape.enableContactEvents(false)
        shape.enableHitEvents(false)
        shape.enablePreSolveEvents(false)
        assertEquals(0.9f, shape.friction)
        assertEquals(0.5f, shape.restitution)
        assertEquals(Filter(4uL, ULong.MAX_VALUE - 1uL, 2), shape.filter)
        assertEquals(-42L, shape.userData)
        assertFalse(shape.areSensorEventsEnabled || shape.areContactEventsEnabled)
        assertFalse(shape.areHitEventsEnabled || shape.arePreSolveEventsEnabled)
        shape.material = 7
        assertEquals(7, shape.material)
        val material = SurfaceMaterial(0.1f, 0.2f, 0.3f, 0.4f, userMaterialId = 9, customColor = 0xFF00_FF00u)
        shape.surfaceMaterial = material
        assertEquals(material, shape.surfaceMaterial)
        assertEquals(9, shape.material)
    }

    @Test
    fun `circle, capsule, polygon and segment shapes are read and replaced`() = withWorld { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic))
        val circle = body.createCircleShape(ShapeDef(), Circle(Vec2(1f, 0f), 0.5f))
        val capsule = body.createCapsuleShape(ShapeDef(), Capsule(Vec2(0f, 0f), Vec2(0f, 1f), 0.25f))
        val polygon = body.createPolygonShape(ShapeDef(), Polygon.makeRoundedBox(1f, 0.5f, 0.1f))
        val segment = body.createSegmentShape(ShapeDef(), Segment(Vec2(0f, 0f), Vec2(2f, 0f)))
        assertEquals(listOf(ShapeType.Circle, ShapeType.Capsule, ShapeType.Polygon, ShapeType.Segment),
            listOf(circle, capsule, polygon, segment).map { it.type })
        assertEquals(Circle(Vec2(1f, 0f), 0.5f), circle.circle)
        assertEquals(Capsule(Vec2(0f, 0f), Vec2(0f, 1f), 0.25f), capsule.capsule)
        assertEquals(0.1f, polygon.polygon.radius)
        assertEquals(Polygon.makeBox(1f, 0.5f).vertices.toSet(), polygon.polygon.vertices.toSet())
        assertEquals(Segment(Vec2(0f, 0f), Vec2(2f, 0f)), segment.segment)

        circle.circle = Circle(Vec2(0f, 2f), 3f)
        capsule.capsule = Capsule(Vec2(-1f, 0f), Vec2(1f, 0f), 0.5f)
        val triangle = listOf(Vec2(0f, 0f), Vec2(1f, 0f), Vec2(0f, 1f), Vec2(0.2f, 0.2f))
        polygon.polygon = Polygon(triangle, 0f)
        segment.segment = Segment(Vec2(1f, 1f), Vec2(3f, 3f))
        assertEquals(Circle(Vec2(0f, 2f), 3f), circle.circle)
        assertEquals(Capsule(Vec2(-1f, 0f), Vec2(1f, 0f), 0.5f), capsule.capsule)
        assertEquals(triangle.take(3).toSet(), polygon.polygon.vertices.toSet())
        assertEquals(Segment(Vec2(1f, 1f), Vec2(3f, 3f)), segment.segment)
    }

    @Test
    fun `point tests, ray casts, closest points, boxes and mass follow the body's transform`() = withWorld { world ->
        // A capsule along local x on a body turned a quarter: it stands from (2, -1) to (2, 1).
        val body = world.createBody(BodyDef(position = Vec2(2f, 0f), rotation = Rot(0f, 1f)))
        val shape = body.createCapsuleShape(ShapeDef(), Capsule(Vec2(-1f, 0f), Vec2(1f, 0f), 0.5f))
        assertTrue(shape.testPoint(Vec2(2f, 1.2f)))
        assertFalse(shape.testPoint(Vec2(2.8f, 0f)))

        val hit = shape.rayCast(Vec2(0f, 0f), Vec2(4f, 0f))
        assertTrue(hit.hit)
        assertVec(Vec2(1.5f, 0f), hit.point)
        assertVec(Vec2(-1f, 0f), hit.normal)
        assertEquals(0.375f, hit.fraction, 1e-4f)
        assertFalse(shape.rayCast(Vec2(0f, 3f), Vec2(4f, 0f)).hit)

        assertVec(Vec2(2f, 1.5f), shape.getClosestPoint(Vec2(2f, 5f)))
        assertVec(Vec2(1.5f, -1.5f), shape.aabb.lowerBound)
        assertVec(Vec2(2.5f, 1.5f), shape.aabb.upperBound)
        val mass = shape.massData
        assertEquals((PI * 0.25 + 2.0).toFloat(), mass.mass, 1e-4f)
        assertVec(Vec2.zero, mass.center)
        assertTrue(mass.rotationalInertia > 0f)
    }

    @Test
    fun `a destroyed shape is invalid and leaves its body's mass`() = withWorld { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic))
        val kept = body.createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f))
        val dropped = body.createCircleShape(ShapeDef(density = 3f), Circle(Vec2.zero, 1f))
        dropped.destroy()
        assertFalse(dropped.isValid)
        assertTrue(kept.isValid)
        assertEquals(1, body.shapeCount)
        assertEquals(PI.toFloat(), body.mass, 1e-4f)
    }
}
