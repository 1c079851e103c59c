/*
 * Sends collision queries to native code. Each public method breaks Kotlin vectors, proxies and
 * transforms into plain floats and float arrays. It then calls a matching external function that
 * writes into a new FloatArray and builds Kotlin result objects from fixed slots of that array.
 * Proxies returned by makeProxy and makeOffsetProxy can be passed back in through DistanceInput or
 * ShapeCastPairInput. No state is kept between calls, and every buffer is allocated inside the
 * call.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.NativeLoader
import io.github.solrelin.boks2d.flattenPoints
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Vec2

/** Distance and shape-cast queries, backed by native code. */
object Distance {

    /**
     * An object's init runs on first access, so the native library is loaded before any external
     * function below can be reached.
     */
    init { NativeLoader.ensureLoaded() }

    /** Computes the distance between two line segments. */
    fun segmentDistance(p1: Vec2, q1: Vec2, p2: Vec2, q2: Vec2): SegmentDistanceResult {
        val result = FloatArray(7)
        // The native side fills the result array in place: the first four slots hold the two
        // closest points as x,y pairs, then the two fractions, then the squared distance.
        nativeSegmentDistance(p1.x, p1.y, q1.x, q1.y, p2.x, p2.y, q2.x, q2.y, result)
        return SegmentDistanceResult(
            closest1 = Vec2(result[0], result[1]),
            closest2 = Vec2(result[2], result[3]),
            fraction1 = result[4],
            fraction2 = result[5],
            distanceSquared = result[6],
        )
    }

    /** Computes the distance between two shape proxies. */
    fun shapeDistance(input: DistanceInput): DistanceOutput {
        // The point count is passed separately as points.size alongside each flattened array, so
        // the native side knows how many vertices to read.
        val proxyAPoints = flattenPoints(input.proxyA.points)
        val proxyBPoints = flattenPoints(input.proxyB.points)
        val result = FloatArray(8)
        // Arguments must keep exactly this order and these types to match the external
        // declaration: each proxy as points, count and radius, then each transform as position x,
        // y followed by rotation cos, sin.
        nativeShapeDistance(
            proxyAPoints, input.proxyA.points.size, input.proxyA.radius,
            proxyBPoints, input.proxyB.points.size, input.proxyB.radius,
            input.transformA.position.x, input.transformA.position.y, input.transformA.rotation.cos, input.transformA.rotation.sin,
            input.transformB.position.x, input.transformB.position.y, input.transformB.rotation.cos, input.transformB.rotation.sin,
            input.useRadii, result,
        )
        // The iteration count comes back as a float and is truncated by toInt, so a slot holding
        // 4.0f becomes 4.
        return DistanceOutput(
            pointA = Vec2(result[0], result[1]),
            pointB = Vec2(result[2], result[3]),
            normal = Vec2(result[4], result[5]),
            distance = result[6],
            iterations = result[7].toInt(),
        )
    }

    /** Casts shape B against shape A. */
    fun shapeCast(input: ShapeCastPairInput): CastOutput {
        val proxyAPoints = flattenPoints(input.proxyA.points)
        val proxyBPoints = flattenPoints(input.proxyB.points)
        val result = FloatArray(7)
        // This call takes the same leading arguments as the distance call, then adds B's
        // translation, the maximum fraction and the encroach flag.
        nativeShapeCast(
            proxyAPoints, input.proxyA.points.size, input.proxyA.radius,
            proxyBPoints, input.proxyB.points.size, input.proxyB.radius,
            input.transformA.position.x, input.transformA.position.y, input.transformA.rotation.cos, input.transformA.rotation.sin,
            input.transformB.position.x, input.transformB.position.y, input.transformB.rotation.cos, input.transformB.rotation.sin,
            input.translationB.x, input.translationB.y,
            input.maxFraction, input.canEncroach,
            result,
        )
        // Any nonzero value in slot 6 counts as a hit, so 1f gives true and only exactly 0f gives
        // false.
        return CastOutput(
            normal = Vec2(result[0], result[1]),
            point = Vec2(result[2], result[3]),
            fraction = result[4],
            iterations = result[5].toInt(),
            hit = result[6] != 0f,
        )
    }

    /** Creates a shape proxy from point coordinates and radius. */
    fun makeProxy(points: List<Vec2>, radius: Float): ShapeProxy {
        val pointsArr = flattenPoints(points)
        // The buffer has room for eight x,y pairs. The native side reports how many of them it
        // filled in resultInfo[0], and it puts the proxy radius in resultInfo[1].
        val resultPoints = FloatArray(16)
        val resultInfo = FloatArray(2)
        nativeMakeProxy(pointsArr, points.size, radius, resultPoints, resultInfo)
        val count = resultInfo[0].toInt()
        // Vertex i is read from slots 2i and 2i+1. For a count of 3, this reads slots 0 through 5,
        // and vertex 1 is (resultPoints[2], resultPoints[3]).
        val verts = (0 until count).map { Vec2(resultPoints[it * 2], resultPoints[it * 2 + 1]) }
        return ShapeProxy(verts, resultInfo[1])
    }

    /** Creates a shape proxy with its points moved by the given position and rotation (see [makeProxy]). */
    fun makeOffsetProxy(points: List<Vec2>, radius: Float, position: Vec2, rotation: Rot): ShapeProxy {
        val pointsArr = flattenPoints(points)
        val resultPoints = FloatArray(16)
        val resultInfo = FloatArray(2)
        // The position and rotation are handed to native code, which applies them when it builds
        // the proxy. The output is then read back in the same way as in makeProxy.
        nativeMakeOffsetProxy(
            pointsArr, points.size, radius,
            position.x, position.y, rotation.cos, rotation.sin,
            resultPoints, resultInfo,
        )
        val count = resultInfo[0].toInt()
        val verts = (0 until count).map { Vec2(resultPoints[it * 2], resultPoints[it * 2 + 1]) }
        return ShapeProxy(verts, resultInfo[1])
    }

    @JvmStatic private external fun nativeSegmentDistance(
        p1x: Float, p1y: Float, q1x: Float, q1y: Float,
        p2x: Float, p2y: Float, q2x: Float, q2y: Float, result: FloatArray,
    )

    @JvmStatic private external fun nativeShapeDistance(
        proxyAPoints: FloatArray, proxyACount: Int, proxyARadius: Float,
        proxyBPoints: FloatArray, proxyBCount: Int, proxyBRadius: Float,
        transformAX: Float, transformAY: Float, transformACos: Float, transformASin: Float,
        transformBX: Float, transformBY: Float, transformBCos: Float, transformBSin: Float,
        useRadii: Boolean, result: FloatArray,
    )

    @JvmStatic private external fun nativeShapeCast(
        proxyAPoints: FloatArray, proxyACount: Int, proxyARadius: Float,
        proxyBPoints: FloatArray, proxyBCount: Int, proxyBRadius: Float,
        transformAX: Float, transformAY: Float, transformACos: Float, transformASin: Float,
        transformBX: Float, transformBY: Float, transformBCos: Float, transformBSin: Float,
        translationBX: Float, translationBY: Float,
        maxFraction: Float, canEncroach: Boolean,
        result: FloatArray,
    )

    @JvmStatic private external fun nativeMakeProxy(
        points: FloatArray, count: Int, radius: Float,
        resultPoints: FloatArray, resultInfo: FloatArray,
    )

    @JvmStatic private external fun nativeMakeOffsetProxy(
        points: FloatArray, count: Int, radius: Float,
        posX: Float, posY: Float, rotCos: Float, rotSin: Float,
        resultPoints: FloatArray, resultInfo: FloatArray,
    )
}
