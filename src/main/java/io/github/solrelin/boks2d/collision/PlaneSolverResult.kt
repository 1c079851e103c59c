package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.math.Vec2

data class PlaneSolverResult(
    /** The valid translation of the mover */
    val translation: Vec2,

    /** Number of iterations used by the plane solver. For diagnostics. */
    val iterationCount: Int
)
