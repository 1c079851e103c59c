/*
 * Checks the native half from the Kotlin side. Four threads call ensureLoaded at once and must all
 * succeed, after which a call into native code has to work. The version and the length-units
 * setting must read back, and the rotation between unit vectors must give known turns.
 */
package io.github.solrelin.boks2d

import io.github.solrelin.boks2d.core.Box2D
import io.github.solrelin.boks2d.core.Version
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Vec2
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class Box2DTest {
    @Test
    fun `the native half loads once from the classpath, from any thread`() {
        assertNotNull(NativeLoader::class.java.classLoader.getResource("libboks2d.so"))
        // Failures are collected from the worker threads under a lock, because assertions thrown
        // on another thread would not fail the test.
        val errors = mutableListOf<Throwable>()
        (1..4).map { thread { runCatching { NativeLoader.ensureLoaded() }.onFailure { synchronized(errors) { errors += it } } } }
            .forEach { it.join() }
        assertEquals(emptyList(), errors)
        // This call only works if the library really loaded. Turning (1,0) onto itself gives cos
        // 1.
        assertEquals(1f, Box2D.computeRotationBetweenUnitVectors(Vec2(1f, 0f), Vec2(1f, 0f)).cos)
    }

    @Test
    fun `version is the stand-in's`() {
        assertEquals(Version(3, 1, 0), Box2D.version)
    }

    @Test
    fun `length units per meter are read back`() {
        val before = Box2D.lengthUnitsPerMeter
        // Box2D is a single object, so a value set here outlives the test; the finally puts the
        // old value back for the other tests.
        try {
            Box2D.lengthUnitsPerMeter = 100f
            assertEquals(100f, Box2D.lengthUnitsPerMeter)
        } finally {
            Box2D.lengthUnitsPerMeter = before
        }
    }

    @Test
    fun `rotation between unit vectors`() {
        // Turning (1,0) onto (0,1) is a quarter turn counter-clockwise, so cos is 0 and sin is 1.
        val quarter = Box2D.computeRotationBetweenUnitVectors(Vec2(1f, 0f), Vec2(0f, 1f))
        assertEquals(0f, quarter.cos, 1e-6f)
        assertEquals(1f, quarter.sin, 1e-6f)
        val v = Vec2(0.6f, 0.8f)
        assertEquals(Rot.identity, Box2D.computeRotationBetweenUnitVectors(v, v))
    }
}
