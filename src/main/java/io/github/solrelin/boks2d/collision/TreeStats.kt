/*
 * Two visit counters, one for nodes and one for leaves.
 */
package io.github.solrelin.boks2d.collision

data class TreeStats(
    val nodeVisits: Int,
    val leafVisits: Int,
)
