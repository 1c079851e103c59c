/*
 * Holds only the two bodies that a filter joint links.
 */
package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body

public data class FilterJointDef(
    val bodyA: Body,
    val bodyB: Body,
)
