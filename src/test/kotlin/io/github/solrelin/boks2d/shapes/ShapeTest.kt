/*
 * Creates shapes on bodies and checks what they read back. That covers settings from ShapeDef and
 * their setters, the geometry of each shape type before and after replacing it, and point, ray,
 * closest-point, bounding-box and mass queries on a capsule whose body is turned a quarter.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.core.BodyDef
import io.github.solrelin.boks2d.core.BodyType
import io.github.solrelin.boks2d.core.assertVec
import io.github.solrelin.boks2d.core.v
import io.github.solrelin.boks2d.core.withWorld
import io.github.solrelin.boks2d.math.*
import kotlin.math.PI
import kotlin.test.*

class ShapeTest {
    @Test
    fun `a shape reads back its ShapeDef and settings, and dies when destroyed`() = withWorld { world ->
        val body = world.createBody(BodyDef(type = BodyType.Dynamic))
        // Category bits with the top bit set check that all 64 bits survive.
        val bits = Filter(0x8000_0000_0000_0002uL, 0xF0uL, -3)
        // updateBodyMass = false leaves the body's mass at 0, as checked below.
        val shape = body.createCircleShape(ShapeDef(2f, 0.3f, 0.4f, 0.1f, 0.2f, bits, true, true, true, true, true,
            invokeContactCreation = false, updateBodyMass = false), Circle(Vec2.zero, 1f))
        val read = { with(shape) { listOf(density, friction, restitution, filter, userData, areSensorEventsEnabled,
            areContactEventsEnabled, areHitEventsEnabled, arePreSolveEventsEnabled) } }
        // userData reads 0 when the def does not set it.
        assertEquals(listOf(2f, 0.3f, 0.4f, bits, 0L, true, true, true, true), read())
        assertEquals(SurfaceMaterial(0.3f, 0.4f, 0.1f, 0.2f), shape.surfaceMaterial)
        assertTrue(shape.isSensor && shape.parentChain == null)
        assertEquals(Triple(body.handle, world.handle, 0f), Triple(shape.body.handle, shape.world.handle, body.mass))

        shape.friction = 0.9f
        shape.restitution = 0.5f
        shape.filter = Filter(4uL, ULong.MAX_VALUE - 1uL, 2)
        shape.userData = -42L
        // Each function reference is called with false to turn that event kind off.
        listOf(shape::enableSensorEvents, shape::enableContactEvents, shape::enableHitEvents, shape::enablePreSolveEvents)
            .forEach { it(false) }
        assertEquals(listOf(2f, 0.9f, 0.5f, Filter(4uL, ULong.MAX_VALUE - 1uL, 2), -42L, false, false, false, false), read())
        shape.material = 7
        assertEquals(7, shape.material)
        val material = SurfaceMaterial(0.1f, 0.2f, 0.3f, 0.4f, userMaterialId = 9, customColor = 0xFF00_FF00u)
        shape.surfaceMaterial = material
        assertEquals(material, shape.surfaceMaterial)

        val other = body.createCircleShape(ShapeDef(density = 3f), Circle(Vec2.zero, 1f))
        other.destroy()
        assertFalse(other.isValid)
        assertEquals(1, body.shapeCount)
        // 2π is the first circle alone, density 2 times area π. The destroyed shape's density 3
        // has no part in it.
        assertEquals(2 * PI.toFloat(), body.mass, 1e-4f)
    }

    @Test
    fun `circle, capsule, polygon and segment are read and replaced`() = withWorld { world ->
        val body = world.createBody(BodyDef())
        val circle = body.createCircleShape(ShapeDef(), Circle(v(1, 0), 0.5f))
        val capsule = body.createCapsuleShape(ShapeDef(), Capsule(v(0, 0), v(0, 1), 0.25f))
        val polygon = body.createPolygonShape(ShapeDef(), Polygon.makeRoundedBox(1f, 0.5f, 0.1f))
        val segment = body.createSegmentShape(ShapeDef(), Segment(v(0, 0), v(2, 0)))
        // ShapeType entries start with circle, capsule, segment and polygon, so they are listed in
        // that order.
        assertEquals(ShapeType.entries.take(4), listOf(circle, capsule, segment, polygon).map { it.type })
        val read = { listOf(circle.circle, capsule.capsule, polygon.polygon.vertices.toSet(), segment.segment) }
        // The rounded box reads back the plain 1 by 0.5 box's vertices, with radius 0.1 held
        // apart. Sets ignore vertex order.
        assertEquals(listOf(Circle(v(1, 0), 0.5f), Capsule(v(0, 0), v(0, 1), 0.25f), Polygon.makeBox(1f, 0.5f).vertices.toSet(),
            Segment(v(0, 0), v(2, 0))), read())
        assertEquals(0.1f, polygon.polygon.radius)
        // (0.2, 0.2) lies inside the triangle, so the polygon keeps only the first three points.
        val triangle = listOf(v(0, 0), v(1, 0), v(0, 1), v(0.2, 0.2))
        val (c, k, s) = Triple(Circle(v(0, 2), 3f), Capsule(v(-1, 0), v(1, 0), 0.5f), Segment(v(1, 1), v(3, 3)))
        circle.circle = c
        capsule.capsule = k
        segment.segment = s
        polygon.polygon = Polygon(triangle)
        assertEquals(listOf(c, k, triangle.take(3).toSet(), s), read())
    }

    @Test
    fun `point test, ray cast, closest point, box and mass in world space`() = withWorld { world ->
        // A capsule along local x on a body turned a quarter: it stands from (2, -1) to (2, 1).
        val body = world.createBody(BodyDef(position = v(2, 0), rotation = Rot(0f, 1f)))
        val shape = body.createCapsuleShape(ShapeDef(), Capsule(v(-1, 0), v(1, 0), 0.5f))
        // (2, 1.2) is 0.2 above the capsule's top end, within the 0.5 radius.
        assertTrue(shape.testPoint(v(2, 1.2)))
        // (2.8, 0) is 0.8 from the axis, beyond the 0.5 radius.
        assertFalse(shape.testPoint(v(2.8, 0)))
        val hit = shape.rayCast(v(0, 0), v(4, 0))
        assertTrue(hit.hit)
        assertVec(v(1.5, 0), hit.point)
        assertVec(v(-1, 0), hit.normal)
        // The ray meets the capsule's side at x = 1.5, so the fraction is 1.5 / 4 = 0.375.
        assertEquals(0.375f, hit.fraction, 1e-4f)
        // This ray runs at y 3, above the capsule's top at 1.5.
        assertFalse(shape.rayCast(v(0, 3), v(4, 0)).hit)
        assertVec(v(2, 1.5), shape.getClosestPoint(v(2, 5)))
        // The box covers x 1.5..2.5 and y -1.5..1.5.
        assertVec(v(1.5, -1.5), shape.aabb.lowerBound)
        assertVec(v(2.5, 1.5), shape.aabb.upperBound)
        // The mass equals the area: a 2 by 1 rectangle plus a circle of radius 0.5, so 2 + π/4.
        assertEquals((PI * 0.25 + 2.0).toFloat(), shape.massData.mass, 1e-4f)
        // The centre is zero, which is the body-local centre, not the world point (2, 0).
        assertVec(Vec2.zero, shape.massData.center)
    }
}
