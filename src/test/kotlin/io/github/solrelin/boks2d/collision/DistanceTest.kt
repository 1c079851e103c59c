/*
 * Checks the Distance queries on point-cloud proxies. These cover the closest points of two
 * segments, the distance between a box and a ball with and without their radii, and the shape cast
 * of one proxy against another. They also check how proxies are built from points.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Transform
import kotlin.math.sqrt
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DistanceTest {
    /**
     * A 2 by 2 box around the origin. The ball is a single point made round by a radius of 0.5.
     */
    private val box = ShapeProxy(listOf(v(-1, -1), v(1, -1), v(1, 1), v(-1, 1)))
    private val ball = ShapeProxy(listOf(v(0, 0)), 0.5f)

    @Test
    fun `segment distance gives closest points, fractions and squared distance`() {
        // For segment (0,0)-(2,0) against (1,1)-(3,3), the nearest pair is (1,0), halfway along
        // the first, and (1,1), at the start of the second, so the squared distance is 1.
        val r = Distance.segmentDistance(v(0, 0), v(2, 0), v(1, 1), v(3, 3))
        near(listOf(v(1, 0), v(1, 1)), listOf(r.closest1, r.closest2))
        assertEquals(0.5f, r.fraction1, 1e-5f)
        assertEquals(0f, r.fraction2, 1e-5f)
        assertEquals(1f, r.distanceSquared, 1e-5f)
    }

    @Test
    fun `shape distance with and without radii under transforms`() {
        // The box turned by 45 degrees reaches x = √2 with a corner. The bare point at x = 3 is
        // therefore 3 - √2 away along (1,0).
        val turned = Transform(v(0, 0), Rot.fromAngle((Math.PI / 4).toFloat()))
        val input = DistanceInput(box, ball, turned, Transform(v(3, 0), Rot.identity), useRadii = false)
        val cores = Distance.shapeDistance(input)
        assertEquals(3 - sqrt(2f), cores.distance, 1e-4f)
        near(listOf(v(sqrt(2f), 0), v(3, 0), v(1, 0)), listOf(cores.pointA, cores.pointB, cores.normal))
        assertTrue(cores.iterations > 0)
        val rounded = Distance.shapeDistance(input.copy(useRadii = true))
        // Using the radii takes the ball's 0.5 off the distance and moves its witness point to x =
        // 2.5.
        assertEquals(2.5f - sqrt(2f), rounded.distance, 1e-4f)
        near(v(2.5, 0), rounded.pointB)
        // At (0.5,0.2) the ball's centre lies inside the box, and overlapping shapes report
        // distance 0.
        val overlap = Distance.shapeDistance(input.copy(transformB = Transform(v(0.5, 0.2), Rot.identity)))
        assertEquals(0f, overlap.distance)
    }

    @Test
    fun `shape cast of a pair finds the first touch, or none, and encroaches from a touch`() {
        // The box is placed at (5,0), so its left face is at x = 4. The ball moves 10 along x and
        // touches when its centre reaches 3.5, which gives a fraction of 3.5 / 10 = 0.35.
        val input = ShapeCastPairInput(box, ball, Transform(v(5, 0), Rot.identity), translationB = v(10, 0))
        val hit = Distance.shapeCast(input)
        assertTrue(hit.hit)
        assertEquals(0.35f, hit.fraction, 1e-3f)
        near(v(4, 0), hit.point)
        near(v(-1, 0), hit.normal)
        // Moving along y instead, the ball never comes near the box.
        assertFalse(Distance.shapeCast(input.copy(translationB = v(0, 10))).hit)
        // A ball centred at x = 3.6 already reaches 0.1 past the face at 4, so the cast reports
        // fraction 0.
        val touching = input.copy(transformB = Transform(v(3.6, 0), Rot.identity))
        assertEquals(0f, Distance.shapeCast(touching).fraction)
        // With canEncroach the cast from that touching start still reports a hit, but at a small
        // positive fraction.
        val encroached = Distance.shapeCast(touching.copy(canEncroach = true))
        assertTrue(encroached.hit)
        assertEquals(0.0395f, encroached.fraction, 1e-3f)
    }

    @Test
    fun `proxies copy points and radius, the offset one moved and turned`() {
        val points = listOf(v(1, 0), v(0, 1), v(-1, 0))
        assertEquals(ShapeProxy(points, 0.2f), Distance.makeProxy(points, 0.2f))
        // Each point is turned a quarter turn and then moved by (1,2), so (1,0) becomes (0,1) and
        // then (1,3). The radius is kept.
        val moved = Distance.makeOffsetProxy(points, 0.2f, v(1, 2), quarter)
        near(listOf(v(1, 3), v(0, 2), v(1, 1)), moved.points)
        assertEquals(0.2f, moved.radius)
    }
}
