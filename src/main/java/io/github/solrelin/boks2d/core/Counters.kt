package io.github.solrelin.boks2d.core

/**
 * World counters and sizes.
 */
data class Counters(
    val bodyCount: Int,
    val shapeCount: Int,
    val contactCount: Int,
    val jointCount: Int,
    val islandCount: Int,
    val stackUsed: Int,
    val staticTreeHeight: Int,
    val treeHeight: Int,
    val byteCount: Int,
    val taskCount: Int
)
