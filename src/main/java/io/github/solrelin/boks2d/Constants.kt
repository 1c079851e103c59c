package io.github.solrelin.boks2d

/** Box2D's default collision category bits: the first category. */
val B2_DEFAULT_CATEGORY_BITS: ULong = 1uL

/** Box2D's default collision mask bits: every category. */
val B2_DEFAULT_MASK_BITS: ULong = ULong.MAX_VALUE
