package io.github.solrelin.boks2d.core

/** Version numbers of the native Box2D library. */
data class Version(
    val major: Int,
    val minor: Int,
    val revision: Int,
)
