package io.github.solrelin.boks2d.math

/**
 * 2D plane defined by normal and offset.
 */
data class Plane(val normal: Vec2, val offset: Float)
