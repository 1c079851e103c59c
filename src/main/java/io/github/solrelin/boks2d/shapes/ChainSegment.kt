/*
 * Segment with ghost points on each side and its chain's id.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.math.Vec2

public data class ChainSegment(
    val ghost1: Vec2,
    val segment: Segment,
    val ghost2: Vec2,
    val chainId: Int
)
