/*
 * Immutable value pairing a sensor shape with a visitor shape.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.shapes.Shape

data class SensorEndTouchEvent(
    val sensorShape: Shape,
    val visitorShape: Shape,
)
