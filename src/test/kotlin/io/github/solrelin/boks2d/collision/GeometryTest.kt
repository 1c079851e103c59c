/*
 * Checks the stand-alone geometry functions: hulls, polygon and box builders, point tests, ray and
 * shape casts, mass data and bounding boxes. Each case uses small shapes whose answers can be
 * worked out by hand. The file also holds the shared test helpers: v builds vectors from any
 * number type, near compares vectors within a tolerance, and quarter is a quarter turn. The other
 * collision tests use them too.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Transform
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Capsule
import io.github.solrelin.boks2d.shapes.Circle
import io.github.solrelin.boks2d.shapes.Polygon
import io.github.solrelin.boks2d.shapes.Segment
import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Taking Number lets tests write v(1, -1) or v(0.5, 0) without float suffixes.
 */
internal fun v(x: Number, y: Number) = Vec2(x.toFloat(), y.toFloat())

/**
 * Each component is compared within the tolerance, and the actual vector goes into the message so
 * a failure shows which one it was.
 */
internal fun near(expected: Vec2, actual: Vec2, tolerance: Float = 1e-4f) {
    assertEquals(expected.x, actual.x, tolerance, "x of $actual")
    assertEquals(expected.y, actual.y, tolerance, "y of $actual")
}

/**
 * The sizes are compared first, because zip would silently drop the extra elements of the longer
 * list.
 */
internal fun near(expected: List<Vec2>, actual: List<Vec2>) {
    assertEquals(expected.size, actual.size, "$actual")
    expected.zip(actual).forEach { (e, a) -> near(e, a) }
}

/**
 * A Rot with cos 0 and sin 1 is a quarter turn counter-clockwise, mapping (x,y) to (-y,x).
 */
internal val quarter = Rot(0f, 1f)

class GeometryTest {
    private val corners = listOf(v(-1, -1), v(1, -1), v(1, 1), v(-1, 1))
    private val box = Geometry.makeBox(1f, 1f)

    // Checks a cast hit. Fraction and point get loose tolerances, while the normal keeps the
    // default 1e-4.
    private fun cast(output: CastOutput, fraction: Float, point: Vec2, normal: Vec2) {
        assertTrue(output.hit)
        assertEquals(fraction, output.fraction, 2e-3f)
        near(point, output.point, 1e-2f)
        near(normal, output.normal)
    }

    @Test
    fun `hull keeps the corners and drops inner, repeated and collinear points`() {
        // The input adds the centre, a repeat of the corner (1,1) and the point (0,-1) on the
        // bottom edge. Only the four corners survive, and the order is not checked.
        val hull = Geometry.computeHull(corners + listOf(v(0, 0), v(1, 1), v(0, -1)))
        assertEquals(corners.toSet(), hull.points.toSet())
        assertTrue(Geometry.validateHull(hull))
    }

    @Test
    fun `two or collinear points give an empty hull that is rejected`() {
        // Two points, or any number of points on one line, enclose no area, so the hull comes back
        // empty.
        assertEquals(emptyList(), Geometry.computeHull(listOf(v(0, 0), v(1, 0))).points)
        val line = Geometry.computeHull(listOf(v(0, 0), v(1, 1), v(2, 2), v(3, 3)))
        assertEquals(emptyList(), line.points)
        assertFalse(Geometry.validateHull(line))
        // The same four corners in clockwise order fail validation.
        assertFalse(Geometry.validateHull(Hull(corners.reversed())))
        // makePolygon throws IllegalArgumentException for the empty hull.
        assertFailsWith<IllegalArgumentException> { Geometry.makePolygon(line) }
    }

    @Test
    fun `polygons from a hull are offset, rotated and rounded`() {
        val hull = Hull(corners)
        assertEquals(Polygon(corners, 0.1f), Geometry.makePolygon(hull, 0.1f))
        // Each corner is turned a quarter turn and then moved by (1,2), so (-1,-1) goes to (1,-1)
        // and then to (2,1).
        val moved = listOf(v(2, 1), v(2, 3), v(0, 3), v(0, 1))
        near(moved, Geometry.makeOffsetPolygon(hull, v(1, 2), quarter).vertices)
        val rounded = Geometry.makeOffsetRoundedPolygon(hull, v(1, 2), quarter, 0.3f)
        near(moved, rounded.vertices)
        assertEquals(0.3f, rounded.radius)
    }

    @Test
    fun `boxes run counter-clockwise from the lower-left corner`() {
        // Half-widths of 2 and 1 put the corners at ±2 and ±1, starting from the lower left and
        // running counter-clockwise.
        near(listOf(v(-2, -1), v(2, -1), v(2, 1), v(-2, 1)), Geometry.makeBox(2f, 1f).vertices)
        assertEquals(box, Geometry.makeSquare(1f))
        assertEquals(Polygon(corners, 0.2f), Geometry.makeRoundedBox(1f, 1f, 0.2f))
        // With half-widths 1 and 0.5 turned a quarter turn, (-1,-0.5) becomes (0.5,-1), and adding
        // (3,4) gives (3.5,3).
        val offset = listOf(v(3.5, 3), v(3.5, 5), v(2.5, 5), v(2.5, 3))
        near(offset, Geometry.makeOffsetBox(1f, 0.5f, v(3, 4), quarter).vertices)
        val rounded = Geometry.makeOffsetRoundedBox(1f, 0.5f, v(3, 4), quarter, 0.2f)
        near(offset, rounded.vertices)
        assertEquals(0.2f, rounded.radius)
        // transformPolygon keeps the radius. The corner (-2,-1) turns to (1,-2), and moving it by
        // (1,1) gives (2,-1).
        val turned = Geometry.transformPolygon(Transform(v(1, 1), quarter), Geometry.makeRoundedBox(2f, 1f, 0.1f))
        near(listOf(v(2, -1), v(2, 3), v(0, 3), v(0, -1)), turned.vertices)
        assertEquals(0.1f, turned.radius)
    }

    @Test
    fun `points inside and outside each shape, the rounding included`() {
        val circle = Circle(v(1, 0), 1f)
        // The point (1.5,0.5) is about 0.71 from the centre (1,0), inside radius 1. The point
        // (0,1) is √2 away, outside.
        assertTrue(Geometry.pointInCircle(v(1.5, 0.5), circle))
        assertFalse(Geometry.pointInCircle(v(0, 1), circle))
        val capsule = Capsule(v(-1, 0), v(1, 0), 0.5f)
        // The capsule's axis runs from -1 to 1 with radius 0.5. The point (0.9,0.4) is 0.4 from
        // the axis, while (1.4,0.4) is about 0.57 from the end cap centre (1,0).
        assertTrue(Geometry.pointInCapsule(v(0.9, 0.4), capsule))
        assertFalse(Geometry.pointInCapsule(v(1.4, 0.4), capsule))
        assertTrue(Geometry.pointInPolygon(v(0.9, -0.9), box))
        assertFalse(Geometry.pointInPolygon(v(1.2, 0), box))
        // The point (1.2,0) lies outside the sharp box but within the 0.25 rounding of its right
        // face.
        assertTrue(Geometry.pointInPolygon(v(1.2, 0), Polygon(corners, 0.25f)))
    }

    @Test
    fun `rays hit each shape with fraction, point and normal`() {
        // The fraction is the distance travelled over the translation length 6. Starting at x =
        // -3, hitting x = -1 gives 2/6 = 1/3, and a radius of 0.5 moves the hit to x = -1.5,
        // giving 1.5/6 = 0.25.
        val ray = RayCastInput(v(-3, 0), v(6, 0))
        cast(Geometry.rayCastCircle(ray, Circle(v(0, 0), 1f)), 1f / 3, v(-1, 0), v(-1, 0))
        // Going down from (0,3) by 6, the capsule top at y = 1 is 2 away, which is 2/6 = 1/3 with
        // normal (0,1).
        cast(Geometry.rayCastCapsule(RayCastInput(v(0, 3), v(0, -6)), Capsule(v(-1, 0), v(1, 0), 1f)), 1f / 3, v(0, 1), v(0, 1))
        cast(Geometry.rayCastCapsule(ray, Capsule(v(-1, 0), v(1, 0), 0.5f)), 0.25f, v(-1.5, 0), v(-1, 0))
        cast(Geometry.rayCastSegment(RayCastInput(v(0, 2), v(0, -4)), Segment(v(-1, 0), v(1, 0))), 0.5f, v(0, 0), v(0, 1))
        // The one-sided segment is hit from below with normal (0,-1). The same segment approached
        // from above is ignored in the next test.
        cast(Geometry.rayCastSegment(RayCastInput(v(0, -2), v(0, 4)), Segment(v(-1, 0), v(1, 0)), oneSided = true), 0.5f, v(0, 0), v(0, -1))
        cast(Geometry.rayCastPolygon(ray, box), 1f / 3, v(-1, 0), v(-1, 0))
        cast(Geometry.rayCastPolygon(ray, Polygon(corners, 0.5f)), 0.25f, v(-1.5, 0), v(-1, 0))
    }

    @Test
    fun `rays miss from inside, from behind a one-sided segment and short of maxFraction`() {
        // A ray that starts inside a circle or a polygon reports no hit.
        assertFalse(Geometry.rayCastCircle(RayCastInput(v(0, 0), v(5, 0)), Circle(v(0, 0), 1f)).hit)
        assertFalse(Geometry.rayCastPolygon(RayCastInput(v(0.5, 0), v(5, 0)), box).hit)
        assertFalse(Geometry.rayCastSegment(RayCastInput(v(0, 2), v(0, -4)), Segment(v(-1, 0), v(1, 0)), oneSided = true).hit)
        // A maxFraction of 0.3 stops the ray short of the box face, which would be hit at 1/3.
        assertFalse(Geometry.rayCastPolygon(RayCastInput(v(-3, 0), v(6, 0), maxFraction = 0.3f), box).hit)
        // The ray at y = 2 passes 1 above the capsule's top.
        assertFalse(Geometry.rayCastCapsule(RayCastInput(v(-3, 2), v(6, 0)), Capsule(v(-1, 0), v(1, 0), 1f)).hit)
    }

    @Test
    fun `mass, centre and rotational inertia about the centre`() {
        // For radius 2 and density 1, the mass is π·2² = 4π and the inertia about the centre is
        // m·r²/2 = 4π·4/2 = 8π.
        val circle = Geometry.computeCircleMass(Circle(v(1, 1), 2f), 1f)
        assertEquals(4 * PI.toFloat(), circle.mass, 1e-4f)
        near(v(1, 1), circle.center)
        assertEquals(8 * PI.toFloat(), circle.rotationalInertia, 1e-4f)
        // A 2 by 2 rectangle of mass 4 plus two half discs of total mass π. By symmetry the centre
        // stays at the origin.
        val capsule = Geometry.computeCapsuleMass(Capsule(v(-1, 0), v(1, 0), 1f), 1f)
        assertEquals(4 + PI.toFloat(), capsule.mass, 1e-4f)
        near(v(0, 0), capsule.center)
        assertEquals(16f / 3 + 1.5f * PI.toFloat(), capsule.rotationalInertia, 1e-3f)
        // Density 2 over a 2 by 2 box gives mass 8. The inertia is taken about the box's own
        // centre (2,0): 8·(2²+2²)/12 = 16/3, with no offset term.
        val offsetBox = Geometry.computePolygonMass(Geometry.makeOffsetBox(1f, 1f, v(2, 0), Rot.identity), 2f)
        assertEquals(8f, offsetBox.mass, 1e-4f)
        near(v(2, 0), offsetBox.center)
        assertEquals(16f / 3, offsetBox.rotationalInertia, 1e-3f)
        // Rounding by 0.5 adds a 0.5-wide strip along the perimeter of 8, which is 4, and four
        // quarter discs, which are π/4. Added to the area 4, this gives a mass of 8 + π/4.
        assertEquals(8 + PI.toFloat() / 4, Geometry.computePolygonMass(Polygon(corners, 0.5f), 1f).mass, 1e-4f)
    }

    @Test
    fun `bounding boxes under a rotated and moved transform`() {
        // The transform turns a quarter turn and moves by (1,2). The circle centre (1,0) goes to
        // (0,1) and then to (1,3), and ±0.5 gives the box.
        val xf = Transform(v(1, 2), quarter)
        fun check(lower: Vec2, upper: Vec2, box: AABB) = near(listOf(lower, upper), listOf(box.lowerBound, box.upperBound))
        check(v(0.5, 2.5), v(1.5, 3.5), Geometry.computeCircleAABB(Circle(v(1, 0), 0.5f), xf))
        check(v(0.5, 1.5), v(1.5, 4.5), Geometry.computeCapsuleAABB(Capsule(v(0, 0), v(2, 0), 0.5f), xf))
        // The corners (±2,±1) turn to x in [-1,1] and y in [-2,2], and the move by (1,2) gives
        // [0,2] by [0,4]. The 0.1 rounding then widens each side.
        check(v(-0.1, -0.1), v(2.1, 4.1), Geometry.computePolygonAABB(Geometry.makeRoundedBox(2f, 1f, 0.1f), xf))
        // A segment has no radius, so after the quarter turn its box is flat, with x fixed at 1.
        check(v(1, 2), v(1, 4), Geometry.computeSegmentAABB(Segment(v(0, 0), v(2, 0)), xf))
    }

    @Test
    fun `shape casts stop at the first touch`() {
        val ball = ShapeProxy(listOf(v(0, 0)), 0.5f)
        // The ball at the origin moves 4 along x toward a circle at (3,0). With both radii 0.5,
        // they touch when the ball's centre is at 2: fraction 0.5, point (2.5,0).
        cast(Geometry.shapeCastCircle(ShapeCastInput(ball, v(4, 0)), Circle(v(3, 0), 0.5f)), 0.5f, v(2.5, 0), v(-1, 0))
        val dot = ShapeProxy(listOf(v(0, 3)))
        // A point at (0,3) moving down 4 meets the capsule top at y = 0.5 after 2.5, which is a
        // fraction of 0.625.
        cast(Geometry.shapeCastCapsule(ShapeCastInput(dot, v(0, -4)), Capsule(v(-1, 0), v(1, 0), 0.5f)), 0.625f, v(0, 0.5), v(0, 1))
        val square = ShapeProxy(Geometry.makeSquare(0.5f).vertices)
        // The square's bottom at -0.5 reaches y = -3 after dropping 2.5 of 4, which is 0.625. The
        // point's x is taken from the result itself, so only y = -3 is checked.
        val onSegment = Geometry.shapeCastSegment(ShapeCastInput(square, v(0, -4)), Segment(v(-2, -3), v(2, -3)))
        cast(onSegment, 0.625f, v(onSegment.point.x, -3f), v(0, 1))
        val left = ShapeProxy(listOf(v(-3, 0)), 0.5f)
        // The ball at (-3,0) with radius 0.5 meets the face x = -1 after moving 1.5 of 4, a
        // fraction of 0.375.
        cast(Geometry.shapeCastPolygon(ShapeCastInput(left, v(4, 0)), box), 0.375f, v(-1, 0), v(-1, 0))
        // A maxFraction of 0.3 ends the cast before 0.375, so there is no hit.
        assertFalse(Geometry.shapeCastPolygon(ShapeCastInput(left, v(4, 0), maxFraction = 0.3f), box).hit)
        assertFalse(Geometry.shapeCastPolygon(ShapeCastInput(left, v(0, 4)), box).hit)
    }
}
