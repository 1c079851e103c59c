package io.github.solrelin.boks2d.shapes

/**
 * The type of collision shape.
 * Mirrors Box2D v3 `b2ShapeType`.
 */
enum class ShapeType {
    /** Circle (point + radius) */
    Circle,

    /** Capsule (two circles connected by a rectangle) */
    Capsule,

    /** Line segment (zero thickness) */
    Segment,

    /** Convex polygon (3–8 vertices) */
    Polygon,

    /** Segment of a chain, with ghost points at both ends */
    ChainSegment
}
