/*
 * Collision filter holding category and mask bit sets and a group index, all defaulted.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.B2_DEFAULT_CATEGORY_BITS
import io.github.solrelin.boks2d.B2_DEFAULT_MASK_BITS

public data class Filter(
    val categoryBits: ULong = B2_DEFAULT_CATEGORY_BITS,
    val maskBits: ULong = B2_DEFAULT_MASK_BITS,
    val groupIndex: Int = 0
) {
    public companion object {
        /**
         * Single shared all-defaults instance, used by ChainDef.
         */
        public val default: Filter = Filter()
    }
}
