package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.core.BodyDef
import io.github.solrelin.boks2d.core.withWorld
import io.github.solrelin.boks2d.math.Vec2
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ChainTest {
    private val points = listOf(Vec2(0f, 0f), Vec2(1f, 0f), Vec2(2f, 1f), Vec2(3f, 1f), Vec2(4f, 0f), Vec2(5f, 0f))

    @Test
    fun `an open chain makes a segment between its ghost points, sharing one material`() = withWorld { world ->
        val body = world.createBody(BodyDef())
        val material = SurfaceMaterial(0.2f, 0.3f, 0.1f, 0.5f, userMaterialId = 5, customColor = 0x8000_0001u)
        val chain = body.createChain(ChainDef(points, materials = listOf(material), filter = Filter(2uL, 6uL, -1)))
        assertTrue(chain.isValid)
        assertEquals(world.handle, chain.world.handle)
        assertEquals(3, chain.segmentCount)
        val segments = chain.segments
        assertEquals(body.getShapes().map { it.handle }, segments.map { it.handle })
        segments.forEachIndexed { i, s ->
            val cs = s.chainSegment
            assertEquals(ChainSegment(points[i], Segment(points[i + 1], points[i + 2]), points[i + 3], cs.chainId), cs)
            assertEquals(chain.handle, s.parentChain?.handle)
            assertEquals(material, s.surfaceMaterial)
            assertEquals(Filter(2uL, 6uL, -1), s.filter)
        }
        assertEquals(0.2f, chain.friction)
        assertEquals(0.3f, chain.restitution)
        assertEquals(5, chain.material)

        chain.friction = 0.9f
        chain.restitution = 0.7f
        chain.material = 11
        assertEquals(listOf(0.9f, 0.7f), listOf(chain.friction, chain.restitution))
        assertEquals(11, chain.material)
        assertTrue(segments.all { it.friction == 0.9f && it.restitution == 0.7f && it.material == 11 })

        chain.destroy()
        assertFalse(chain.isValid)
        assertTrue(segments.none { it.isValid })
        assertEquals(0, body.shapeCount)
    }

    @Test
    fun `a loop makes one segment per point, wrapping its ghosts, with one material per segment`() = withWorld { world ->
        val body = world.createBody(BodyDef())
        val square = points.take(4)
        val materials = (1..4).map { SurfaceMaterial(friction = it / 10f, userMaterialId = it) }
        val chain = body.createChain(ChainDef(square, isLoop = true, materials = materials))
        assertEquals(4, chain.segmentCount)
        chain.segments.forEachIndexed { i, s ->
            val cs = s.chainSegment
            assertEquals(square[(i + 3) % 4], cs.ghost1)
            assertEquals(Segment(square[i], square[(i + 1) % 4]), cs.segment)
            assertEquals(square[(i + 2) % 4], cs.ghost2)
            assertEquals(materials[i], s.surfaceMaterial)
        }
        assertEquals(null, body.createCircleShape(ShapeDef(), Circle(Vec2.zero, 1f)).parentChain)
    }
}
