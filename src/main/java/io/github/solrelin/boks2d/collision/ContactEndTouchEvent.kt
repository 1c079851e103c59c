/*
 * Names the two shapes whose contact stopped touching.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.shapes.Shape

public data class ContactEndTouchEvent(val shapeA: Shape, val shapeB: Shape)
