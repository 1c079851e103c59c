package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.shapes.Shape

/**
 * A begin touch event is generated when a shape starts to overlap a sensor shape.
 */
data class SensorBeginTouchEvent(
    /**
     * The initial overlapping sensor shape
     */
    val sensorShape: Shape,

    /**
     * The overlapping visitor shape
     */
    val visitorShape: Shape
)
