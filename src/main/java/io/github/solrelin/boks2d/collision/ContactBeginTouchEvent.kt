/*
 * An event that carries the two shapes whose contact began touching.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.shapes.Shape

public data class ContactBeginTouchEvent(val shapeA: Shape, val shapeB: Shape)
