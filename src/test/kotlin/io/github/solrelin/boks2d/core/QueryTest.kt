/*
 * Runs the world's query calls against one fixed scene: AABB and shape overlaps, ray casts, a
 * shape cast, and the mover cast and mover collision. Scene builds its bodies and shapes as the
 * object is constructed. It maps the four named shapes' handles to letters, so each test compares
 * short lists of names. Its helpers collect those names from overlap and ray callbacks. scene
 * wraps withWorld, so each test gets a new world that is destroyed even when an assertion fails.
 * What each callback returns (true, false or a fraction) decides whether the query goes on.
 */
package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.collision.AABB
import io.github.solrelin.boks2d.collision.PlaneResult
import io.github.solrelin.boks2d.collision.QueryFilter
import io.github.solrelin.boks2d.collision.ShapeProxy
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Capsule
import io.github.solrelin.boks2d.shapes.Circle
import io.github.solrelin.boks2d.shapes.Filter
import io.github.solrelin.boks2d.shapes.Polygon
import io.github.solrelin.boks2d.shapes.Segment
import io.github.solrelin.boks2d.shapes.Shape
import io.github.solrelin.boks2d.shapes.ShapeDef
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * Static shapes: a box turned a quarter, spanning x 1.75..2.25 (a), a circle of radius 0.5 at (5, 0) in
 * category 2 (b), a segment at x = 8 (c), a box at (0, 5) in category 4 accepting only category 2 (d),
 * and a sensor circle at (3.5, 0), which every query skips.
 */
class QueryTest {
    /**
     * Property initializers and init run top to bottom, so names has to stay below a to d. If it
     * moved up, it would read the shapes before they exist.
     */
    private class Scene(val world: World) {
        /**
         * Rot(0f, 1f) turns a quarter, which swaps the box's half-widths from 0.5 by 0.25 to 0.25
         * by 0.5. That puts a's faces at x = 2 ± 0.25.
         */
        private fun body(x: Float, y: Float, rot: Rot = Rot.identity) = world.createBody(BodyDef(position = Vec2(x, y), rotation = rot))
        val a = body(2f, 0f, Rot(0f, 1f)).createPolygonShape(ShapeDef(), Polygon.makeBox(0.5f, 0.25f))
        val b = body(5f, 0f).createCircleShape(ShapeDef(filter = Filter(categoryBits = 2uL)), Circle(radius = 0.5f))
        val c = body(0f, 0f).createSegmentShape(ShapeDef(), Segment(Vec2(8f, -1f), Vec2(8f, 1f)))
        val d = body(0f, 5f).createPolygonShape(ShapeDef(filter = Filter(4uL, 2uL)), Polygon.makeBox(0.5f, 0.5f))
        init {
            // The sensor is neither stored nor named, so reporting it would add "?" and break
            // every list comparison below.
            body(3.5f, 0f).createCircleShape(ShapeDef(isSensor = true), Circle(radius = 0.3f))
        }
        val names = mapOf(a.handle to "a", b.handle to "b", c.handle to "c", d.handle to "d")
        /**
         * Gives "?" for a null shape and for any handle outside the four named ones.
         */
        fun name(s: Shape?) = names[s?.handle] ?: "?"

        /**
         * Names come back in callback order, and the callback returns true so every overlapping
         * shape is reported.
         */
        fun overlap(lower: Vec2, upper: Vec2, filter: QueryFilter = QueryFilter.default): List<String> =
            mutableListOf<String>().also { found -> world.overlapAABB(AABB(lower, upper), filter) { found += name(it); true } }

        /** The shapes a ray along x from the origin reports when the callback returns [answer] for each. */
        fun ray(answer: (String) -> Float): List<String> = mutableListOf<String>().also { hits ->
            world.castRay(Vec2.zero, Vec2(10f, 0f)) { s, _, _, _ -> hits += name(s); answer(name(s)) }
        }
    }

    /**
     * The block has Scene as its receiver, so tests use world, a to d and the helpers directly.
     */
    private fun scene(block: Scene.() -> Unit) = withWorld { Scene(it).block() }

    @Test
    fun `overlapAABB reports each shape whose box overlaps, stops on false and returns tree stats`() = scene {
        val found = mutableListOf<String>()
        // The box x 1..5.2, y -1..1 reaches a (x 1.75..2.25) and b (x 4.5..5.5). It misses c at x
        // = 8 and d at y 4.5..5.5. The sensor at 3.5 lies inside it but is not reported.
        val stats = world.overlapAABB(AABB(Vec2(1f, -1f), Vec2(5.2f, 1f))) { found += name(it); true }
        assertEquals(listOf("a", "b"), found)
        assertEquals(3, stats.nodeVisits, "a, b and c pass the default filter")
        assertEquals(2, stats.leafVisits)
        // With query mask 2, only b, whose category is 2, is expected.
        assertEquals(listOf("b"), overlap(Vec2(1f, -1f), Vec2(5.2f, 1f), QueryFilter(1uL, 2uL)))
        var calls = 0
        // Returning false after the first shape ends the query, even though this box covers every
        // shape.
        world.overlapAABB(AABB(Vec2(-10f, -10f), Vec2(10f, 10f))) { calls++; false }
        assertEquals(1, calls)
    }

    @Test
    fun `a query filter must accept the shape and the shape the query`() = scene {
        // The box x -1..1, y 4..6 covers only d.
        val lower = Vec2(-1f, 4f)
        val upper = Vec2(1f, 6f)
        // Both directions must pass: the query's category 2 is in d's mask 2, and the query's mask
        // 4 holds d's category 4.
        assertEquals(listOf("d"), overlap(lower, upper, QueryFilter(2uL, 4uL)))
        assertEquals(emptyList(), overlap(lower, upper, QueryFilter(1uL, 4uL)), "d's mask leaves category 1 out")
        assertEquals(emptyList(), overlap(lower, upper, QueryFilter(2uL, 1uL)), "the query's mask leaves d out")
    }

    @Test
    fun `overlapShape reports shapes within the proxy, not those whose box only overlaps`() = scene {
        // A point at (1.4, 0) with radius 0.4 reaches x = 1.8, which is 0.05 past a's face at
        // 1.75.
        assertEquals(listOf("a"), mutableListOf<String>().also { f ->
            world.overlapShape(ShapeProxy(listOf(Vec2(1.4f, 0f)), 0.4f)) { f += name(it); true }
        })
        var calls = 0
        // (5.45, 0.45) is about 0.636 from b's centre, so the proxy's nearest edge is 0.586 away,
        // outside radius 0.5. Its box x 5.4..5.5, y 0.4..0.5 still overlaps b's box x 4.5..5.5, y
        // -0.5..0.5.
        val stats = world.overlapShape(ShapeProxy(listOf(Vec2(5.45f, 0.45f)), 0.05f)) { calls++; true }
        assertEquals(0, calls)
        assertEquals(1, stats.leafVisits, "b's box overlaps, b does not")
    }

    @Test
    fun `castRay hands shape, point, normal and fraction in the body's frame`() = scene {
        val hits = mutableListOf<Triple<Vec2, Vec2, Float>>()
        // Only a's hit is kept. Returning 1 lets the cast run on without clipping.
        world.castRay(Vec2.zero, Vec2(10f, 0f)) { s, p, n, f -> if (s.handle == a.handle) hits += Triple(p, n, f); 1f }
        val (point, normal, fraction) = hits.single()
        // The ray meets a's face at x = 1.75, so the fraction is 1.75 / 10 = 0.175. The normal
        // points back against the ray.
        assertVec(Vec2(1.75f, 0f), point)
        assertVec(Vec2(-1f, 0f), normal)
        assertEquals(0.175f, fraction, 1e-4f)
    }

    @Test
    fun `the ray callback's return ignores, stops, clips or goes on`() = scene {
        // With -1, each shape is skipped and the cast goes on, so a (x 1.75), b (x 4.5) and c (x
        // 8) are all listed.
        assertEquals(listOf("a", "b", "c"), ray { -1f })
        assertEquals(listOf("a"), ray { 0f })
        // 0.5 clips the ray at x = 5. b's edge at 4.5 is still inside the clip, while c at 8 is
        // beyond it.
        assertEquals(listOf("a", "b"), ray { if (it == "a") 0.5f else 1f })
        assertEquals(listOf("a", "b"), ray { if (it == "a") 0.5f else 0.9f }, "a later larger fraction does not widen the clip")
        assertEquals(listOf("a", "b", "c"), ray { 1f })
    }

    @Test
    fun `castRayClosest finds the nearest hit, not the first, and a miss has no shape`() = scene {
        // Starting at x = 10 and moving -10, c at x = 8 is 2 away, so the fraction is 2 / 10 =
        // 0.2. The normal faces the ray's start.
        val r = world.castRayClosest(Vec2(10f, 0f), Vec2(-10f, 0f))
        assertTrue(r.hit)
        assertEquals("c", name(r.shape))
        assertVec(Vec2(8f, 0f), r.point)
        assertVec(Vec2(1f, 0f), r.normal)
        assertEquals(0.2f, r.fraction, 1e-4f)
        // This ray runs from (0, -3) down to (0, -13), where no shape lies.
        val miss = world.castRayClosest(Vec2(0f, -3f), Vec2(0f, -10f))
        assertFalse(miss.hit)
        assertNull(miss.shape)
    }

    @Test
    fun `castShape sweeps the proxy and clips at the hit it returns`() = scene {
        val hits = mutableListOf<String>()
        // The square's front face at x = 0.25 reaches a's face at 1.75 after 1.5, so the fraction
        // is 1.5 / 10 = 0.15. Returning f clips the sweep there, so b and c are never reported.
        val square = ShapeProxy(Polygon.makeBox(0.25f, 0.25f).vertices)
        world.castShape(square, Vec2(10f, 0f)) { s, p, n, f ->
            hits += name(s)
            assertEquals(1.75f, p.x, 1e-2f)
            assertVec(Vec2(-1f, 0f), n, 1e-3f)
            assertEquals(0.15f, f, 1e-3f)
            f
        }
        assertEquals(listOf("a"), hits)
    }

    @Test
    fun `castMover gives the fraction at which the capsule touches, 1 when nothing is in the way`() = scene {
        // The capsule reaches x = 0.3, so it touches a's face at 1.75 after 1.45, giving a
        // fraction of 0.145. Moving down from the origin, it meets nothing and gets 1.
        val mover = Capsule(Vec2(0f, -0.2f), Vec2(0f, 0.2f), 0.3f)
        assertEquals(0.145f, world.castMover(mover, Vec2(10f, 0f)), 1e-3f)
        assertEquals(1f, world.castMover(mover, Vec2(0f, -3f)))
    }

    @Test
    fun `collideMover gives a plane from each overlapped shape toward the mover`() = scene {
        val planes = mutableMapOf<String, PlaneResult>()
        // The left cap reaches x = 2.15, overlapping a's face at 2.25 by 0.1, which is the offset
        // checked below. The right cap reaches 4.6, past b's edge at 4.5. The sensor at 3.5 lies
        // under the capsule but is not reported.
        world.collideMover(Capsule(Vec2(2.45f, 0f), Vec2(4.3f, 0f), 0.3f)) { s, r -> planes[name(s)] = r; true }
        assertEquals(setOf("a", "b"), planes.keys)
        assertVec(Vec2(1f, 0f), planes.getValue("a").plane.normal)
        assertEquals(0.1f, planes.getValue("a").plane.offset, 1e-4f)
        assertVec(Vec2(2.25f, 0f), planes.getValue("a").point)
        assertVec(Vec2(-1f, 0f), planes.getValue("b").plane.normal)
        assertVec(Vec2(4.5f, 0f), planes.getValue("b").point)
        assertTrue(planes.getValue("b").hit)
    }

    @Test
    fun `a throwing callback stops the query and its exception reaches the caller`() = scene {
        var calls = 0
        // error() throws IllegalStateException. A call count of 1 shows the cast ended at the
        // first shape rather than going on.
        assertFailsWith<IllegalStateException> { world.castRay(Vec2.zero, Vec2(10f, 0f)) { _, _, _, _ -> calls++; error("boom") } }
        assertEquals(1, calls)
    }
}
