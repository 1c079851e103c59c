/*
 * Builds chains on a static body and checks the segment shapes they produce. An open chain and a
 * loop are covered: their ghost vertices, the material and filter each segment carries, chain-wide
 * friction, restitution and material set through the chain, and destroy removing every segment.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.core.BodyDef
import io.github.solrelin.boks2d.core.v
import io.github.solrelin.boks2d.core.withWorld
import kotlin.test.*

class ChainTest {
    private val points = listOf(v(0, 0), v(1, 0), v(2, 1), v(3, 1), v(4, 0), v(5, 0))

    @Test
    fun `an open chain has n-3 segments between ghosts and one material`() = withWorld { world ->
        val body = world.createBody(BodyDef())
        // A colour with the top bit set checks that the unsigned value survives.
        val material = SurfaceMaterial(0.2f, 0.3f, 0.1f, 0.5f, userMaterialId = 5, customColor = 0x8000_0001u)
        val chain = body.createChain(ChainDef(points, materials = listOf(material), filter = Filter(2uL, 6uL, -1)))
        // Six points give 3 segments, because the first and last points serve only as ghosts.
        assertEquals(Triple(true, world.handle, 3), Triple(chain.isValid, chain.world.handle, chain.segmentCount))
        val segments = chain.segments
        assertEquals(body.getShapes().map { it.handle }, segments.map { it.handle })
        segments.forEachIndexed { i, s ->
            assertEquals(ChainSegment(points[i], Segment(points[i + 1], points[i + 2]), points[i + 3], s.chainSegment.chainId),
                s.chainSegment)
            assertEquals(chain.handle to ShapeType.ChainSegment, s.parentChain?.handle to s.type)
            assertEquals(material to Filter(2uL, 6uL, -1), s.surfaceMaterial to s.filter)
        }
        assertEquals(listOf(0.2f, 0.3f, 5f), listOf(chain.friction, chain.restitution, chain.material.toFloat()))
        chain.friction = 0.9f
        chain.restitution = 0.7f
        chain.material = 11
        assertEquals(listOf(0.9f, 0.7f, 11f), listOf(chain.friction, chain.restitution, chain.material.toFloat()))
        // Setting these on the chain reaches every segment.
        assertTrue(segments.all { it.friction == 0.9f && it.restitution == 0.7f && it.material == 11 })
        chain.destroy()
        assertFalse(chain.isValid || segments.any { it.isValid })
        assertEquals(0, body.shapeCount)
    }

    @Test
    fun `a loop has n segments, wrapped ghosts, a material each`() = withWorld { world ->
        val body = world.createBody(BodyDef())
        val square = points.take(4)
        // A loop takes one material per segment, in order.
        val materials = (1..4).map { SurfaceMaterial(friction = it / 10f, userMaterialId = it) }
        val chain = body.createChain(ChainDef(square, isLoop = true, materials = materials))
        assertEquals(4, chain.segmentCount)
        chain.segments.forEachIndexed { i, s ->
            val expected = ChainSegment(square[(i + 3) % 4], Segment(square[i], square[(i + 1) % 4]), square[(i + 2) % 4], 0)
            assertEquals(expected, s.chainSegment.copy(chainId = 0))
            assertEquals(materials[i], s.surfaceMaterial)
        }
    }
}
