/*
 * Helpers that move data across the native boundary as flat arrays: a point list becomes
 * interleaved x,y floats, and parallel handle and float arrays become ContactData records.
 */
package io.github.solrelin.boks2d

import io.github.solrelin.boks2d.collision.ContactData
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Shape

/**
 * Point i is written at indices 2i and 2i+1, so an empty list gives an empty array.
 */
internal fun flattenPoints(points: List<Vec2>): FloatArray {
    val arr = FloatArray(points.size * 2)
    points.forEachIndexed { i, v ->
        arr[i * 2] = v.x
        arr[i * 2 + 1] = v.y
    }
    return arr
}

internal fun parseContactData(
    actualCount: Int,
    shapeHandles: LongArray,
    floatData: FloatArray,
): List<ContactData> {
    return (0 until actualCount).map { i ->
        val shapeA = Shape(shapeHandles[i * 2])
        val shapeB = Shape(shapeHandles[i * 2 + 1])
        // Each contact takes nine floats: the normal's x,y, then two (x, y, impulse) triples, then
        // the point count; contact 1 starts at 9, its count at 17.
        val offset = i * 9
        val pointCount = floatData[offset + 8].toInt()
        val points = mutableListOf<Vec2>()
        val impulses = mutableListOf<Float>()
        // Only the first pointCount triples are read, so a count of 0 gives empty point and
        // impulse lists.
        if (pointCount >= 1) {
            points.add(Vec2(floatData[offset + 2], floatData[offset + 3]))
            impulses.add(floatData[offset + 4])
        }
        if (pointCount >= 2) {
            points.add(Vec2(floatData[offset + 5], floatData[offset + 6]))
            impulses.add(floatData[offset + 7])
        }
        ContactData(
            shapeA = shapeA,
            shapeB = shapeB,
            normal = Vec2(floatData[offset], floatData[offset + 1]),
            points = points,
            normalImpulses = impulses,
        )
    }
}
