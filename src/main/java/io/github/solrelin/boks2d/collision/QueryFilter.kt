package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.B2_DEFAULT_CATEGORY_BITS
import io.github.solrelin.boks2d.B2_DEFAULT_MASK_BITS

/**
 * Used to filter shapes for overlap queries, ray casts, etc.
 */
data class QueryFilter(
    /**
     * The collision category bits associated with this query. These are
     * the bits that the query is a member of.
     */
    val categoryBits: ULong = B2_DEFAULT_CATEGORY_BITS,

    /**
     * The collision mask bits associated with this query. These are the
     * bits that the query will accept or reject from in collisions.
     */
    val maskBits: ULong = B2_DEFAULT_MASK_BITS
) {
    companion object {
        val default = QueryFilter(
            categoryBits = B2_DEFAULT_CATEGORY_BITS,
            maskBits = B2_DEFAULT_MASK_BITS
        )
    }
}
