/*
 * Checks CharacterMover's plane solver and velocity clipping against a floor with normal (0,1) and
 * a wall with normal (-1,0).
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Plane
import kotlin.test.Test
import kotlin.test.assertEquals

class CharacterMoverTest {
    /**
     * The push is always 0, and a push limit of Float.MAX_VALUE puts no cap on how far a plane may
     * push.
     */
    private fun plane(nx: Number, ny: Number, offset: Float = 0f, pushLimit: Float = Float.MAX_VALUE, clip: Boolean = true) =
        CollisionPlane(Plane(v(nx, ny), offset), pushLimit, 0f, clip)

    private val floor = plane(0, 1)

    @Test
    fun `a mover pushed into the floor keeps only the motion along it`() {
        // Moving (1,-1) into the floor, the solver pushes out the 1 of depth along y and keeps x,
        // taking two iterations.
        val solved = CharacterMover.solvePlanes(v(1, -1), listOf(floor))
        near(v(1, 0), solved.translation)
        assertEquals(2, solved.iterationCount)
        near(v(1, 0), CharacterMover.clipVector(v(1, -1), listOf(floor)))
        // With no motion at all, a plane at offset 0.5 still pushes the mover out by 0.5 along its
        // normal.
        near(v(0, 0.5), CharacterMover.solvePlanes(v(0, 0), listOf(plane(0, 1, offset = 0.5f))).translation)
    }

    @Test
    fun `a floor and a wall stop the mover, and a push limit caps the push`() {
        near(v(0, 0), CharacterMover.solvePlanes(v(1, -1), listOf(floor, plane(-1, 0))).translation)
        // A push limit of 0.25 caps the push out of the floor, so y only rises from -1 to -0.75.
        near(v(1, -0.75), CharacterMover.solvePlanes(v(1, -1), listOf(plane(0, 1, pushLimit = 0.25f))).translation)
    }

    @Test
    fun `clipping skips planes without clipVelocity and motion leaving a plane`() {
        near(v(1, -1), CharacterMover.clipVector(v(1, -1), listOf(plane(0, 1, clip = false))))
        near(v(1, 1), CharacterMover.clipVector(v(1, 1), listOf(floor)))
        // Clipping against the floor removes the y part and the wall then removes the x part,
        // which leaves zero.
        near(v(0, 0), CharacterMover.clipVector(v(1, -1), listOf(floor, plane(-1, 0))))
    }
}
